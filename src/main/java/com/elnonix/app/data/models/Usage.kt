package com.elnonix.app.data.models

/**
 * Response of getUsageHistory; nothing reads it.
 */
class Usage
