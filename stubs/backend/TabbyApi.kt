// Replaces the Tabby checkout API (POST /api/v2/checkout) with a billing stand-in: it opens a
// session that echoes the payment, offers the instalment split, and is never authorized (unpaid).
package stubs.backend


object TabbyApi {

    fun routes(r: Router) {
        r.add("POST", "/api/v2/checkout") { c ->
            val b = c.bodyObj()
            val payment = b.o("payment") ?: throw ApiError(400, "payment is required")
            val amount = payment.dbl("amount")?.takeIf { it > 0 } ?: throw ApiError(400, "payment.amount must be greater than 0")
            val currency = payment.str("currency") ?: throw ApiError(400, "payment.currency is required")
            val store = c.state.stores.firstOrNull { it.currency == currency }
            val precision = store?.precision ?: 2
            val count = store?.extra?.int("tabbyDivident") ?: 4
            val part = c.state.round(amount / count, precision)
            fun fmt(x: Double) = CatalogApi.decimals(x, precision)
            val plan = obj(
                "id" to 1, "downpayment" to fmt(part), "amount_to_pay" to fmt(amount), "installments_count" to count - 1,
                "installment_period" to "P1M", "next_payment_date" to ShopState.now(), "pay_per_installment" to fmt(part), "service_fee" to fmt(0.0)
            )
            val sessionId = "stub-" + ShopState.token(24)
            val echo = payment.deepCopy().apply {
                addProperty("id", "pay-" + ShopState.token(24))
                addProperty("created_at", ShopState.now())
                addProperty("status", "CREATED")
                // Every echoed payment is flagged as a test payment here, while Tabby sets is_test
                // only for calls made with test keys.
                addProperty("is_test", true)
            }
            obj(
                "id" to sessionId, "status" to "created",
                "statusMessage" to "Session created; this stand-in never authorizes a payment.",
                "payment" to echo,
                "configuration" to obj("available_products" to obj("installments" to listOf(plan), "pay_later" to emptyList<Any>()))
            )
        }
    }
}
