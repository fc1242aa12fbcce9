// Replaces the shop's order side: turning the active cart into an order (order number, totals,
// stock, gift card / store credit / reward points spent), the order search by searchCriteria
// (customer_email, store_id, ...) and reading one order.
package stubs.backend

import com.google.gson.JsonObject

object Orders {

    /**
     * Places [q] as an order. Cash on delivery stays "pending"; card and Tabby payments are not
     * charged by this stand-in, so those orders stay "pending_payment" (unpaid).
     */
    fun place(s: ShopState, q: Quote, cust: Customer?, method: String, status: String?, createdAt: String?): Order {
        if (q.items.isEmpty()) throw badRequest("The cart doesn't contain products. Add products and try again.")
        val shipping = q.shippingAddress ?: throw badRequest("The shipping address is missing. Set the address and try again.")
        val countryId = shipping.str("country_id")
        if (q.shippingMethod == null) q.shippingMethod = Shipping.methods(s, q, countryId).firstOrNull()?.first
            ?: throw badRequest("The shipping method is missing. Select the shipping method and try again.")
        if (status == null) {
            CartApi.checkPayment(s, q, method)
            for (i in q.items) if (i.qty > i.product.qty) throw badRequest("The requested qty is not available")
        }
        val t = Totals(s, q)
        val view = t.view
        val store = t.store
        val at = createdAt ?: ShopState.now()
        val entityId = s.next("order")
        val increment = view.id.toString() + (entityId).toString().padStart(8, '0')
        val email = cust?.email ?: shipping.str("email") ?: ""
        val order = Order(entityId)
        val state = status ?: if (method == "cashondelivery") "pending" else "pending_payment"
        val done = state == "complete"
        val billing = q.billingAddress ?: shipping
        fun address(a: JsonObject, type: String) = obj(
            "address_type" to type, "city" to a.str("city"), "company" to a.str("company"), "country_id" to a.str("country_id"),
            "email" to email, "entity_id" to s.next("order_address"), "firstname" to a.str("firstname"), "lastname" to a.str("lastname"),
            "parent_id" to entityId, "postcode" to a.str("postcode"), "region" to a.str("region"), "region_code" to a.str("region_code"),
            "region_id" to a.int("region_id"), "street" to a.a("street").deepCopy(), "telephone" to a.str("telephone")
        )
        val items = q.items.mapIndexed { i, it ->
            val qty = it.qty
            obj(
                "item_id" to s.next("order_item"), "order_id" to entityId, "quote_item_id" to it.itemId, "created_at" to at, "updated_at" to at,
                "name" to it.name, "sku" to it.product.sku, "product_id" to it.product.id, "product_type" to it.product.typeId,
                "price" to it.price, "base_price" to it.price, "price_incl_tax" to s.inclTax(store, it.price),
                "row_total" to t.rows[i], "row_total_incl_tax" to s.round(t.rows[i] + t.rowTax[i], store.precision),
                "discount_amount" to t.rowDiscounts[i], "tax_amount" to t.rowTax[i], "tax_invoiced" to if (done) t.rowTax[i] else 0.0,
                "tax_percent" to whole(store.taxPercent), "qty_ordered" to qty, "qty_invoiced" to if (done) qty else 0,
                "qty_shipped" to if (done) qty else 0, "qty_canceled" to 0, "qty_refunded" to 0, "qty_returned" to 0,
                "store_id" to view.id, "weee_tax_applied" to "[]"
            )
        }
        val methodTitle = s.seed.a("payment_methods").objs().firstOrNull { it.str("code") == method }?.str("title") ?: method
        val shippingCode = q.shippingMethod!!.let { "${it.first}_${it.second}" }
        // Magento puts a pending_payment order in state pending_payment and a pending order in
        // state new. This stub gives state "new" to every status except complete.
        order.json = obj(
            "entity_id" to entityId, "increment_id" to increment, "created_at" to at, "updated_at" to at,
            "status" to state, "state" to if (done) "complete" else "new", "store_id" to view.id, "store_name" to view.json.str("store_view_name"),
            "customer_id" to cust?.id, "customer_email" to email, "customer_firstname" to (cust?.firstname ?: shipping.str("firstname")),
            "customer_lastname" to (cust?.lastname ?: shipping.str("lastname")), "customer_is_guest" to if (cust == null) 1 else 0,
            "base_currency_code" to store.currency, "order_currency_code" to store.currency, "global_currency_code" to store.currency,
            "store_currency_code" to store.currency, "base_to_order_rate" to 1, "base_to_global_rate" to 1,
            "subtotal" to t.subtotal, "base_subtotal" to t.subtotal, "discount_amount" to -t.discount, "coupon_code" to q.couponCode,
            "discount_description" to q.couponCode, "tax_amount" to t.tax, "base_tax_amount" to t.tax,
            "shipping_amount" to t.shipping, "base_shipping_amount" to t.shipping, "shipping_description" to shippingCode,
            "grand_total" to t.grandTotal, "base_grand_total" to t.grandTotal,
            "total_paid" to if (done) t.grandTotal else 0.0, "base_total_due" to if (done) 0.0 else t.grandTotal,
            "total_due" to if (done) 0.0 else t.grandTotal,
            "gift_cards_amount" to t.giftCardTotal, "customer_balance_amount" to t.storeCredit,
            "reward_points_balance" to t.rewardPoints, "reward_currency_amount" to t.rewardAmount,
            "total_item_count" to items.size, "total_qty_ordered" to t.qty, "items" to items,
            "billing_address" to address(billing, "billing"),
            "payment" to obj(
                "entity_id" to entityId, "parent_id" to entityId, "method" to method,
                "amount_ordered" to t.grandTotal, "base_amount_ordered" to t.grandTotal,
                "amount_paid" to if (done) t.grandTotal else null, "additional_information" to listOf(methodTitle)
            ),
            "extension_attributes" to obj("shipping_assignments" to listOf(obj(
                "shipping" to obj("address" to address(shipping, "shipping"), "method" to shippingCode),
                "items" to items
            ))),
            "status_histories" to listOf(obj("comment" to "Order placed with $methodTitle.", "created_at" to at, "status" to state))
        )
        s.orders[entityId] = order
        if (status == null) {
            for (i in q.items) i.product.qty -= i.qty
            for ((code, used) in t.giftCards) s.giftCardBalances[code] = s.round((s.giftCardBalances[code] ?: 0.0) - used, store.precision)
            if (cust != null) {
                cust.storeCredit = s.round(cust.storeCredit - t.storeCredit, store.precision)
                if (t.rewardPoints > 0) cust.rewardHistory.add(s.rewardEntry(cust, -t.rewardPoints, cust.rewardPoints - t.rewardPoints,
                    "Redeemed for order #$increment", at, -t.rewardAmount))
            }
            q.active = false
        }
        return order
    }

    /** A whole number as an Int (the app reads some amounts as Int), else null. */
    private fun whole(x: Double): Int? = if (x % 1.0 == 0.0) x.toInt() else null

    fun routes(r: Router) {
        r.magento("GET", "orders") { c ->
            val sc = SearchCriteria.parse(c.query)
            val all = c.state.orders.values.map { it.json }
            val (items, total) = sc.apply(all) { o, f -> CatalogApi.values(o, f) }
            sc.result(items.map { it.deepCopy() }, total)
        }
        r.magento("GET", "orders/{id}") { c ->
            val order = c.param("id").toIntOrNull()?.let { c.state.orders[it] }
                ?: throw notFound("The entity that was requested doesn't exist. Verify the entity and try again.")
            order.json.deepCopy()
        }
    }
}
