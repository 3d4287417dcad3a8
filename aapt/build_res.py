"""Resource pipeline with Debian's aapt v1 (called by build-res.sh; steps as in the README's build notes).

1. Unzip each AAR once: classes.jar and libs/*.jar of the app's AARs into target/classes, of the
   test-only AARs into target/test-classes.
2. Copy each app AAR's res/ to target/aapt/res/<aar>/, rewritten to the older syntax aapt v1 reads.
3. aapt pass 1, derive public.xml from R.java for the resources pass 1 defines, aapt pass 2.
4. Check that every id of R.java equals the one aapt gave; write the libraries' R classes.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# aapt v1 needs attr as type 0x01, where R.java (aapt2) has anim: these two ids take the values
# aapt assigns, and R.java holds those.
MOVABLE = {("anim", "fragment_enter_slide_up"), ("anim", "fragment_exit_fade")}
# Libraries whose resources win when two AARs define one name (aapt v1: the first -S wins).
FIRST = ["material", "appcompat", "appcompat-resources"]

basedir, target, package = sys.argv[1:4]
aar_dir = os.path.join(target, "aar")
work = os.path.join(target, "aapt")
unpacked = os.path.join(aar_dir, "unpacked")


def run(cmd):
    res = subprocess.run(cmd, capture_output=True, text=True)
    if res.returncode != 0:
        sys.stderr.write(res.stdout + res.stderr)
        sys.exit("aapt failed: " + " ".join(cmd[:3]))
    return res.stdout


def unpack(aar, dest_classes):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(unpacked, name)
    stamp = os.path.join(out, ".done")
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        open(stamp, "w").close()
    jars = [os.path.join(out, "classes.jar")]
    libs = os.path.join(out, "libs")
    if os.path.isdir(libs):
        jars += [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith(".jar")]
    marker = os.path.join(dest_classes, ".aar-" + name)
    if not os.path.exists(marker):
        os.makedirs(dest_classes, exist_ok=True)
        for jar in jars:
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for m in z.namelist():
                        if not m.startswith("META-INF/") or m.startswith("META-INF/services/") or m.endswith(".kotlin_module"):
                            z.extract(m, dest_classes)
        open(marker, "w").close()
    return name, out


def aars(sub):
    d = os.path.join(aar_dir, sub)
    return sorted(os.path.join(d, f) for f in os.listdir(d) if f.endswith(".aar")) if os.path.isdir(d) else []


main_aars = aars("main")
main_names = {os.path.basename(a) for a in main_aars}
libs = [unpack(a, os.path.join(target, "classes")) for a in main_aars]
for a in aars("all"):
    if os.path.basename(a) not in main_names:
        unpack(a, os.path.join(target, "test-classes"))


def artifact(name):
    return re.sub(r"-\d[\w.\-]*$", "", name)


libs.sort(key=lambda l: (FIRST.index(artifact(l[0])) if artifact(l[0]) in FIRST else len(FIRST), l[0]))

# ---- 2. library resources, rewritten for aapt v1 ----
res_root = os.path.join(work, "res")
shutil.rmtree(work, ignore_errors=True)
os.makedirs(res_root)
ID_TAG = re.compile(r'<id name="([^"]+)"\s*/>')
ATTR_FMT = re.compile(r'<attr (format="[^"]*" )(name="android:[^"]+")')
ATTR_FMT2 = re.compile(r'<attr (name="android:[^"]+") format="[^"]*"')
FRACTION = re.compile(r'<dimen name="([^"]+)">(-?[\d.]+%p?)</dimen>')
MACRO_DEF = re.compile(r'<macro name="([^"]+)">(.*?)</macro>', re.S)
LSTAR = '<attr name="android:lStar"/>'


def api_level(folder):
    m = re.search(r"-v(\d+)(?:-|$)", folder)
    return int(m.group(1)) if m else 0


macros = {}
for _, out in libs:
    values = os.path.join(out, "res", "values", "values.xml")
    if os.path.exists(values):
        for n, v in MACRO_DEF.findall(open(values, encoding="utf-8").read()):
            macros[n] = v.strip()

lib_s = []
for name, out in libs:
    src = os.path.join(out, "res")
    if not os.path.isdir(src):
        continue
    dst = os.path.join(res_root, name)
    for folder in sorted(os.listdir(src)):
        if api_level(folder) >= 30:
            continue
        os.makedirs(os.path.join(dst, folder), exist_ok=True)
        for f in os.listdir(os.path.join(src, folder)):
            path = os.path.join(src, folder, f)
            if not f.endswith(".xml"):
                shutil.copy(path, os.path.join(dst, folder, f))
                continue
            text = open(path, encoding="utf-8").read()
            text = re.sub(r"@macro/([\w.]+)", lambda m: macros[m.group(1)], text)
            if folder.startswith("values"):
                text = MACRO_DEF.sub("", text)
                text = ID_TAG.sub(r'<item type="id" name="\1"/>', text)
                text = ATTR_FMT.sub(r"<attr \2", text)
                text = ATTR_FMT2.sub(r"<attr \1", text)
                text = FRACTION.sub(r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
                text = text.replace(LSTAR, '<attr name="android_lStar"/>')
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
            open(os.path.join(dst, folder, f), "w", encoding="utf-8").write(text)
    lib_s += ["-S", dst]
compat = os.path.join(res_root, "_compat", "values")
os.makedirs(compat)
open(os.path.join(compat, "values.xml"), "w").write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources><attr name="android_lStar" format="float"/></resources>\n')
lib_s += ["-S", os.path.dirname(compat)]

# ---- 3. two aapt passes ----
manifest = os.path.join(basedir, "src", "main", "AndroidManifest.xml")
aapt = ["aapt", "package", "-f", "--auto-add-overlay", "--non-constant-id", "-M", manifest, "-I", FRAMEWORK]
app_s = ["-S", os.path.join(basedir, "src", "main", "res")]
pass1 = os.path.join(work, "pass1.ap_")
run(aapt + app_s + lib_s + ["-F", pass1])
dump = run(["aapt", "dump", "resources", pass1])
defined = {}  # (type, R.java name) -> real name
for t, real in re.findall(r"spec resource 0x[0-9a-f]+ " + re.escape(package) + r":(\w+)/([^:]+):", dump):
    key = (t, re.sub(r"[.\-]", "_", real))
    if key in defined and defined[key] != real:
        sys.exit("ambiguous resource name %s/%s" % key)
    defined[key] = real

r_java = os.path.join(basedir, "src", "main", "java", *package.split("."), "R.java")
r_ids = {}
cls = None
for line in open(r_java, encoding="utf-8"):
    m = re.match(r"\s*public static final class (\w+)", line)
    if m:
        cls = m.group(1)
    m = re.match(r"\s*public static int (\w+) = (-?\d+);", line)
    if m and cls:
        r_ids[(cls, m.group(1))] = int(m.group(2))

public_dir = os.path.join(work, "public", "values")
os.makedirs(public_dir)
entries = []
for (t, n), v in sorted(r_ids.items()):
    real = defined.get((t, n))
    if real is None:
        continue
    if t == "id":
        entries.append('  <item type="id" name="%s"/>' % real)
    entries.append('  <public type="%s" name="%s" id="0x%08x"/>' % (t, real, v))
open(os.path.join(public_dir, "public.xml"), "w", encoding="utf-8").write(
    '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + "\n".join(entries) + "\n</resources>\n")

gen = os.path.join(work, "gen")
os.makedirs(gen)
run(aapt + ["-m", "-S", os.path.dirname(public_dir)] + app_s + lib_s +
    ["-J", gen, "--output-text-symbols", work, "-F", os.path.join(target, "resources.ap_")])

# ---- 4. id check and library R classes ----
r_txt = {}
styleables = {}
for line in open(os.path.join(work, "R.txt"), encoding="utf-8"):
    parts = line.split(None, 3)
    if len(parts) < 4:
        continue
    kind, t, n, v = parts
    if kind == "int[]":
        styleables[n] = v.strip()
    elif t == "styleable":
        styleables[n] = v.strip()
    else:
        r_txt[(t, n)] = int(v.strip(), 16)

bad = []
for key, v in sorted(r_ids.items()):
    if key in r_txt and r_txt[key] != v:
        if key in MOVABLE:
            print("warning: R.%s.%s is 0x%08x in aapt's table (R.java 0x%08x)" % (key + (r_txt[key], v)))
        else:
            bad.append("R.%s.%s: R.java 0x%08x, aapt 0x%08x" % (key + (v, r_txt[key])))
if bad:
    sys.exit("ids differ from R.java:\n" + "\n".join(bad))
missing = sorted("%s/%s" % k for k in r_ids if k not in r_txt)
open(os.path.join(work, "R.java.undefined"), "w").write("\n".join(missing) + "\n")
code_refs = set()
for root, _, files in os.walk(os.path.join(basedir, "src", "main", "java")):
    for f in files:
        if f.endswith(".kt") or (f.endswith(".java") and f != "R.java"):
            code_refs.update(re.findall(r"\bR\.(\w+)\.(\w+)", open(os.path.join(root, f), encoding="utf-8").read()))
used_missing = sorted("%s/%s" % k for k in code_refs if k in r_ids and k not in r_txt)
if used_missing:
    print("warning: the code uses R.java entries that no resource defines: " + ", ".join(used_missing))

out_dir = os.path.join(target, "generated-sources", "aapt")
shutil.rmtree(out_dir, ignore_errors=True)
skipped = []
by_package = {}
for name, out in libs:
    symbols = os.path.join(out, "R.txt")
    if not os.path.exists(symbols):
        continue
    pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
    by_package.setdefault(pkg, set()).update(
        tuple(l.split(None, 3)[:3]) for l in open(symbols, encoding="utf-8") if len(l.split()) >= 4)
for pkg, symbols in sorted(by_package.items()):
    types = {}
    for kind, t, n in symbols:
        if t == "styleable":
            if n in styleables:
                types.setdefault(t, []).append((kind, n, styleables[n]))
            else:
                skipped.append("%s:%s/%s" % (pkg, t, n))
        elif (t, n) in r_txt:
            types.setdefault(t, []).append((kind, n, "0x%08x" % r_txt[(t, n)]))
        else:
            skipped.append("%s:%s/%s" % (pkg, t, n))
    lines = ["package %s;" % pkg, "", "public final class R {", "    private R() {}"]
    for t in sorted(types):
        lines.append("    public static final class %s {" % t)
        lines.append("        private %s() {}" % t)
        for kind, n, v in sorted(types[t], key=lambda e: e[1]):
            if kind == "int[]":
                lines.append("        public static int[] %s = %s;" % (n, v))
            else:
                lines.append("        public static int %s = %s;" % (n, v))
        lines.append("    }")
    lines.append("}")
    path = os.path.join(out_dir, *pkg.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, "w", encoding="utf-8").write("\n".join(lines) + "\n")
open(os.path.join(work, "R.txt.missing"), "w").write("\n".join(sorted(skipped)) + "\n")
print("resources: %d app R.java entries defined, %d undefined, %d library R classes, %d library symbols left out"
      % (len([k for k in r_ids if k in r_txt]), len(missing), len(by_package), len(skipped)))
