/*
 * Wraps a list of invoices read from the JSON data field.
 */
package com.elnonix.app.data.models

data class InvoicePagination(
    val data: List<Invoice>
)
