// Replaces the shop's cart and checkout REST calls: guest carts (masked ids) and the customer's
// active cart, items, totals with the store's tax, coupons, gift cards, store credit, reward
// points, shipping estimate and information, billing address and placing the order.
package stubs.backend

import com.google.gson.JsonObject
import kotlin.math.ceil
import kotlin.math.min

/** What a cart comes to, computed from its items and what is applied to it. */
class Totals(private val s: ShopState, val q: Quote) {
    val view = s.viewOf(q)
    val store = view.store
    private val p = store.precision
    private fun r(x: Double) = s.round(x, p)

    val rows = q.items.map { r(it.price * it.qty) }
    val subtotal = r(rows.sum())
    val coupon: JsonObject? = q.couponCode?.let { code -> s.seed.a("coupons").objs().firstOrNull { it.str("code").equals(code, true) } }
    val discount: Double = coupon?.let {
        val amount = it.dbl("amount") ?: 0.0
        r(if (it.str("type") == "percent") subtotal * amount / 100 else min(amount, subtotal))
    } ?: 0.0
    val rowDiscounts = rows.map { if (subtotal > 0) r(discount * it / subtotal) else 0.0 }
    val rowTax = rows.indices.map { r((rows[it] - rowDiscounts[it]) * store.taxPercent / 100) }
    val tax = r(rowTax.sum())
    val shipping: Double = q.shippingMethod?.let { m -> Shipping.methods(s, q, q.shippingAddress?.str("country_id")).firstOrNull { it.first == m }?.second } ?: 0.0
    private var left = r(subtotal - discount + tax + shipping)
    val giftCards: List<Pair<String, Double>> = q.giftCards.map { code ->
        val used = r(min(s.giftCardBalances[code] ?: 0.0, left)); left = r(left - used); code to used
    }
    val giftCardTotal = r(giftCards.sumOf { it.second })
    val storeCredit: Double = if (!q.useStoreCredit) 0.0 else {
        val balance = q.customerId?.let { s.customers[it]?.storeCredit } ?: 0.0
        r(min(balance, left)).also { left = r(left - it) }
    }
    val rewardPoints: Int
    val rewardAmount: Double
    init {
        val cust = q.customerId?.let { s.customers[it] }
        if (q.useRewardPoints && cust != null) {
            val perPoint = s.rewardValueOfPoint()
            rewardAmount = r(min(cust.rewardPoints * perPoint, left))
            rewardPoints = min(cust.rewardPoints, ceil(rewardAmount / perPoint - 1e-9).toInt())
            left = r(left - rewardAmount)
        } else { rewardAmount = 0.0; rewardPoints = 0 }
    }
    val grandTotal = left
    val qty = q.items.sumOf { it.qty }

    fun segments(): List<JsonObject> {
        val list = ArrayList<JsonObject>()
        list.add(obj("code" to "subtotal", "title" to "Subtotal", "value" to subtotal))
        if (coupon != null) list.add(obj("code" to "discount", "title" to "Discount (${coupon.str("label")})", "value" to -discount))
        list.add(obj("code" to "shipping", "title" to "Shipping & Handling", "value" to shipping))
        list.add(obj("code" to "tax", "title" to "Tax", "value" to tax, "extension_attributes" to obj("tax_grandtotal_details" to listOf(
            obj("amount" to tax, "rates" to listOf(obj("percent" to store.taxPercent.toString(), "title" to "VAT")), "group_id" to 1)))))
        if (giftCards.isNotEmpty()) {
            // In this stub, gift card amounts in this segment are rounded to whole numbers with
            // Math.round, while Magento reports the amounts used with their decimals.
            val cards = giftCards.mapIndexed { i, (code, used) -> obj("i" to (i + 1).toString(), "c" to code, "a" to Math.round(used), "ba" to Math.round(used)) }
            list.add(obj("code" to "giftcardaccount", "title" to "Gift Cards", "value" to -giftCardTotal,
                "extension_attributes" to obj("gift_cards" to arr(cards).toString())))
        }
        if (q.useStoreCredit) list.add(obj("code" to "customerbalance", "title" to "Store Credit", "value" to -storeCredit))
        if (rewardPoints > 0) list.add(obj("code" to "reward", "title" to "$rewardPoints Reward points used", "value" to -rewardAmount))
        list.add(obj("code" to "grand_total", "title" to "Grand Total", "value" to grandTotal, "area" to "footer"))
        return list
    }

    fun toJson(): JsonObject {
        val cur = store.currency
        val items = q.items.mapIndexed { i, it ->
            val incl = s.inclTax(store, it.price)
            obj(
                "item_id" to it.itemId, "price" to it.price, "base_price" to it.price, "qty" to it.qty,
                "row_total" to rows[i], "base_row_total" to rows[i], "row_total_with_discount" to r(rows[i] - rowDiscounts[i]),
                "tax_amount" to rowTax[i], "base_tax_amount" to rowTax[i], "tax_percent" to store.taxPercent,
                "discount_amount" to rowDiscounts[i], "base_discount_amount" to rowDiscounts[i],
                "discount_percent" to if (coupon?.str("type") == "percent") coupon.dbl("amount") else 0.0,
                "price_incl_tax" to incl, "base_price_incl_tax" to incl,
                "row_total_incl_tax" to r(rows[i] + rowTax[i]), "base_row_total_incl_tax" to r(rows[i] + rowTax[i]),
                "options" to "[]", "name" to it.name
            )
        }
        return obj(
            "grand_total" to grandTotal, "base_grand_total" to grandTotal, "subtotal" to subtotal, "base_subtotal" to subtotal,
            "discount_amount" to -discount, "base_discount_amount" to -discount,
            "subtotal_with_discount" to r(subtotal - discount), "base_subtotal_with_discount" to r(subtotal - discount),
            "shipping_amount" to shipping, "base_shipping_amount" to shipping, "shipping_discount_amount" to 0.0, "base_shipping_discount_amount" to 0.0,
            "tax_amount" to tax, "base_tax_amount" to tax, "weee_tax_applied_amount" to null,
            "shipping_tax_amount" to 0.0, "base_shipping_tax_amount" to 0.0,
            "subtotal_incl_tax" to r(subtotal + rowTax.sum()), "shipping_incl_tax" to shipping, "base_shipping_incl_tax" to shipping,
            "base_currency_code" to cur, "quote_currency_code" to cur, "coupon_code" to q.couponCode, "items_qty" to qty,
            "items" to items, "total_segments" to segments(),
            "extension_attributes" to obj(
                "reward_points_balance" to rewardPoints, "reward_currency_amount" to rewardAmount, "base_reward_currency_amount" to rewardAmount
            )
        )
    }
}

object Shipping {
    /** The methods ("carrier_method" to amount) the cart's store ships to [countryId] with. */
    fun methods(s: ShopState, q: Quote, countryId: String?): List<Pair<Pair<String, String>, Double>> {
        val store = s.viewOf(q).store
        val rule = store.shipping
        if (countryId != null && rule.a("countries").none { it.asString.equals(countryId, true) }) return emptyList()
        val subtotal = q.items.sumOf { it.price * it.qty }
        // In this stub only flat rate and free shipping exist, the latter added first once the
        // unrounded subtotal reaches free_above, while Magento offers every carrier the store has
        // enabled.
        val list = arrayListOf(("flatrate" to "flatrate") to (rule.dbl("flat_rate") ?: 0.0))
        rule.dbl("free_above")?.let { if (subtotal >= it) list.add(0, ("freeshipping" to "freeshipping") to 0.0) }
        return list
    }

    fun json(s: ShopState, q: Quote, countryId: String?): List<JsonObject> {
        val store = s.viewOf(q).store
        return methods(s, q, countryId).map { (m, amount) ->
            val free = m.first == "freeshipping"
            obj(
                "carrier_code" to m.first, "method_code" to m.second,
                "carrier_title" to if (free) "Free Shipping" else store.shipping.str("carrier_title"),
                "method_title" to if (free) "Free" else store.shipping.str("method_title"),
                "amount" to amount, "base_amount" to amount, "available" to true, "error_message" to "",
                "price_excl_tax" to amount, "price_incl_tax" to amount
            )
        }
    }
}

object CartApi {

    fun routes(r: Router) {
        // customer cart
        r.magento("GET", "carts/mine") { c -> cartJson(c.state, c.state.activeQuote(c.customer(), c.view, true)!!) }
        r.magento("POST", "carts/mine") { c -> c.state.activeQuote(c.customer(), c.view, true)!!.id }
        r.magento("POST", "carts/mine/items") { c -> itemJson(c.state, mine(c), addItem(c.state, mine(c), c.bodyObj())) }
        r.magento("PUT", "carts/mine/items/{itemId}") { c -> itemJson(c.state, mine(c), updateItem(c.state, mine(c), c.param("itemId"), c.bodyObj())) }
        r.magento("DELETE", "carts/mine/items/{itemId}") { c -> deleteItem(mine(c), c.param("itemId")) }
        r.magento("GET", "carts/mine/totals") { c -> Totals(c.state, mine(c)).toJson() }
        r.magento("POST", "carts/mine/estimate-shipping-methods") { c ->
            val a = c.bodyObj().o("address") ?: throw badRequest("\"address\" is required. Enter and try again.")
            Shipping.json(c.state, mine(c), a.str("country_id") ?: a.str("countryId"))
        }
        r.magento("POST", "carts/mine/shipping-information") { c -> shippingInformation(c) }
        r.magento("POST", "carts/mine/billing-address") { c ->
            val q = mine(c)
            val b = c.bodyObj()
            val a = Addresses.forQuote(c.state, b.o("address") ?: throw badRequest("\"address\" is required. Enter and try again."), c.customer().email)
            if (b.bool("useForShipping") == true) q.shippingAddress = a.deepCopy()
            q.billingAddress = a
            touch(q)
            a.int("id")
        }
        r.magento("PUT", "carts/mine/collect-totals") { c ->
            val q = mine(c)
            val b = c.bodyObj()
            val carrier = b.str("shippingCarrierCode")
            val method = b.str("shippingMethodCode")
            if (carrier != null && method != null) q.shippingMethod = checkMethod(c.state, q, q.shippingAddress?.str("country_id"), carrier, method)
            b.o("paymentMethod")?.str("method")?.let { checkPayment(c.state, q, it) }
            Totals(c.state, q).toJson()
        }
        r.magento("PUT", "carts/mine/coupons/{couponCode}") { c ->
            val q = mine(c)
            if (q.items.isEmpty()) throw notFound("The \"${q.id}\" Cart doesn't contain products.")
            val code = c.param("couponCode").trim()
            val store = c.state.viewOf(q).store
            // In this stub, a coupon is matched only by code and website, while Magento also
            // checks the sales rule's active flag, dates, usage limits and conditions before it
            // accepts a coupon.
            val coupon = c.state.seed.a("coupons").objs().firstOrNull {
                it.str("code").equals(code, true) && it.a("website_ids").any { w -> w.asInt == store.websiteId }
            } ?: throw notFound("The coupon code isn't valid. Verify the code and try again.")
            q.couponCode = coupon.str("code")
            touch(q)
            true
        }
        r.magento("DELETE", "carts/mine/coupons") { c -> mine(c).also { it.couponCode = null; touch(it) }; true }
        r.magento("POST", "carts/mine/giftCards") { c ->
            val q = mine(c)
            val codes = c.bodyObj().o("giftCardAccountData")?.a("gift_cards")?.map { it.asString.trim().uppercase() }
            if (codes.isNullOrEmpty()) throw badRequest("\"gift_cards\" is required. Enter and try again.")
            val store = c.state.viewOf(q).store
            for (code in codes) {
                val card = c.state.seed.a("gift_cards").objs().firstOrNull { it.str("code").equals(code, true) }
                if (card == null || card.int("website_id") != store.websiteId || (c.state.giftCardBalances[code] ?: 0.0) <= 0.0)
                    throw badRequest("The gift card code is either incorrect or expired. Verify and try again.")
                if (code in q.giftCards) throw badRequest("This gift card account is already in the quote.")
                q.giftCards.add(code)
            }
            touch(q)
            true
        }
        r.magento("DELETE", "carts/mine/giftCards/{giftCardCode}") { c ->
            val q = mine(c)
            if (!q.giftCards.remove(c.param("giftCardCode").trim().uppercase()))
                throw notFound("The gift card couldn't be deleted from the quote.")
            touch(q)
            true
        }
        r.magento("POST", "carts/mine/gift-message/{itemId}") { c ->
            val q = mine(c)
            findItem(q, c.param("itemId")).giftMessage = c.bodyObj().o("giftMessage") ?: throw badRequest("\"giftMessage\" is required. Enter and try again.")
            touch(q)
            true
        }
        r.magento("POST", "carts/mine/balance/apply") { c ->
            val q = mine(c)
            if (c.customer().storeCredit <= 0.0) throw badRequest("You don't have enough store credit to apply.")
            q.useStoreCredit = true
            touch(q)
            true
        }
        r.magento("POST", "carts/mine/balance/unapply") { c -> mine(c).also { it.useStoreCredit = false; touch(it) }; true }
        r.magento("POST", "reward/mine/use-reward") { c ->
            val q = mine(c)
            if (c.customer().rewardPoints <= 0) throw badRequest("You don't have enough reward points to use.")
            q.useRewardPoints = true
            touch(q)
            true
        }
        r.magento("POST", "carts/mine/payment-information") { c ->
            val q = mine(c)
            val b = c.bodyObj()
            b.o("billing_address")?.let { q.billingAddress = Addresses.forQuote(c.state, it, c.customer().email) }
            val method = b.o("paymentMethod")?.str("method") ?: throw badRequest("\"method\" is required. Enter and try again.")
            Orders.place(c.state, q, c.customer(), method, null, null).entityId
        }

        // guest carts
        r.magento("POST", "guest-carts") { c ->
            val s = c.state
            val q = Quote(s.next("quote"), ShopState.token(), null, c.view.id, ShopState.now())
            s.quotes[q.id] = q
            q.maskedId
        }
        r.magento("GET", "guest-carts/{cartId}") { c -> cartJson(c.state, c.state.guestQuote(c.param("cartId"))) }
        r.magento("POST", "guest-carts/{cartId}/items") { c ->
            val q = c.state.guestQuote(c.param("cartId"))
            itemJson(c.state, q, addItem(c.state, q, c.bodyObj()))
        }
        r.magento("PUT", "guest-carts/{cartId}/items/{itemId}") { c ->
            val q = c.state.guestQuote(c.param("cartId"))
            itemJson(c.state, q, updateItem(c.state, q, c.param("itemId"), c.bodyObj()))
        }
        r.magento("DELETE", "guest-carts/{cartId}/items/{itemId}") { c -> deleteItem(c.state.guestQuote(c.param("cartId")), c.param("itemId")) }
    }

    /** The customer's active cart; none is a 404, as Magento answers. */
    private fun mine(c: Call): Quote {
        val cust = c.customer()
        return c.state.activeQuote(cust, c.view, false) ?: throw notFound("No such entity with customerId = ${cust.id}")
    }

    private fun touch(q: Quote) { q.updatedAt = ShopState.now() }

    fun addItem(s: ShopState, q: Quote, body: JsonObject): QuoteItem {
        val ci = body.o("cartItem") ?: throw badRequest("\"cartItem\" is required. Enter and try again.")
        val sku = ci.str("sku") ?: throw badRequest("\"sku\" is required. Enter and try again.")
        val qty = ci.int("qty") ?: 1
        if (qty <= 0) throw badRequest("The qty value is required to update quote item.")
        var product = CatalogApi.product(s, sku)
        if (product.configurable) {
            val options = ci.o("product_option")?.o("extension_attributes")?.a("configurable_item_options")?.objs().orEmpty()
            val wanted = options.associate { o ->
                s.attributes.firstOrNull { it.str("attribute_id") == o.str("option_id") }?.str("attribute_code") to o.str("option_value")
            }
            product = product.children.mapNotNull { s.products[it] }.firstOrNull { child ->
                options.isNotEmpty() && wanted.all { (code, value) -> code != null && child.attributes[code] == value }
            } ?: throw badRequest("You need to choose options for your item.")
        }
        if (product.status != 1) throw badRequest("Product that you are trying to add is not available.")
        val view = s.viewOf(q)
        val existing = q.items.firstOrNull { it.product.id == product.id }
        val total = (existing?.qty ?: 0) + qty
        if (total > product.qty) throw badRequest("The requested qty is not available")
        val item = existing ?: QuoteItem(s.next("item"), product, 0, product.finalPrice, product.name(view)).also { q.items.add(it) }
        item.qty = total
        touch(q)
        return item
    }

    private fun findItem(q: Quote, itemId: String): QuoteItem =
        q.items.firstOrNull { it.itemId.toString() == itemId } ?: throw notFound("The ${q.id} Cart doesn't contain the $itemId item.")

    private fun updateItem(s: ShopState, q: Quote, itemId: String, body: JsonObject): QuoteItem {
        val item = findItem(q, itemId)
        val qty = body.o("cartItem")?.int("qty") ?: throw badRequest("\"qty\" is required. Enter and try again.")
        if (qty <= 0) throw badRequest("The qty value is required to update quote item.")
        if (qty > item.product.qty) throw badRequest("The requested qty is not available")
        item.qty = qty
        touch(q)
        return item
    }

    private fun deleteItem(q: Quote, itemId: String): Boolean {
        q.items.remove(findItem(q, itemId))
        touch(q)
        return true
    }

    fun itemJson(s: ShopState, q: Quote, i: QuoteItem): JsonObject = obj(
        "item_id" to i.itemId, "sku" to i.product.sku, "qty" to i.qty, "name" to i.name, "price" to i.price,
        "product_type" to i.product.typeId, "quote_id" to (q.maskedId ?: q.id.toString()),
        "extension_attributes" to obj(
            "media_url" to s.seed.str("media_base"), "image_url" to CatalogApi.imageUrl(s, i.product, null),
            "thumbnail_url" to CatalogApi.imageUrl(s, i.product, "thumbnail")
        )
    )

    fun cartJson(s: ShopState, q: Quote): JsonObject {
        val view = s.viewOf(q)
        val cur = view.store.currency
        val cust = q.customerId?.let { s.customers[it] }
        val t = Totals(s, q)
        return obj(
            "id" to q.id, "created_at" to q.createdAt, "updated_at" to q.updatedAt, "is_active" to q.active, "is_virtual" to false,
            "items" to q.items.map { itemJson(s, q, it) }, "items_count" to q.items.size, "items_qty" to t.qty,
            "customer" to (cust?.let { CustomerApi.customerJson(s, it) } ?: obj("email" to null, "firstname" to null, "lastname" to null)),
            "billing_address" to (q.billingAddress?.deepCopy() ?: obj("id" to 0, "street" to listOf(""), "same_as_billing" to 0)),
            "orig_order_id" to 0,
            "currency" to obj(
                "global_currency_code" to cur, "base_currency_code" to cur, "store_currency_code" to cur, "quote_currency_code" to cur,
                "store_to_base_rate" to 0, "store_to_quote_rate" to 0, "base_to_global_rate" to 1, "base_to_quote_rate" to 1
            ),
            "customer_is_guest" to (cust == null), "customer_note_notify" to true, "customer_tax_class_id" to 3, "store_id" to q.storeViewId,
            "extension_attributes" to obj(
                "shipping_assignments" to listOf(obj(
                    "shipping" to obj(
                        "address" to (q.shippingAddress?.deepCopy() ?: obj("street" to listOf(""), "same_as_billing" to 0)),
                        "method" to q.shippingMethod?.let { "${it.first}_${it.second}" }
                    ),
                    "items" to q.items.map { itemJson(s, q, it) }
                )),
                "reward_points_balance" to t.rewardPoints, "reward_currency_amount" to t.rewardAmount,
                "base_reward_currency_amount" to t.rewardAmount,
                "is_subscribed" to cust?.subscribed
            )
        )
    }

    private fun checkMethod(s: ShopState, q: Quote, countryId: String?, carrier: String, method: String): Pair<String, String> =
        Shipping.methods(s, q, countryId).map { it.first }.firstOrNull { it.first == carrier && it.second == method }
            ?: throw badRequest("Carrier with such method not found: $carrier, $method")

    fun paymentMethods(s: ShopState, q: Quote): List<JsonObject> {
        val store = s.viewOf(q).store
        val total = Totals(s, q).grandTotal
        val tabby = store.extra.bool("tabbyEnabled") == true &&
            total >= (store.extra.dbl("tabbyMinPrice") ?: 0.0) && total <= (store.extra.dbl("tabbyMaxPrice") ?: Double.MAX_VALUE)
        return s.seed.a("payment_methods").objs().filter { it.bool("tabby") != true || tabby }
            .map { obj("code" to it.str("code"), "title" to it.str("title")) }
    }

    fun checkPayment(s: ShopState, q: Quote, method: String): String =
        paymentMethods(s, q).firstOrNull { it.str("code") == method }?.str("code")
            ?: throw badRequest("The requested Payment Method is not available.")

    private fun shippingInformation(c: Call): JsonObject {
        val s = c.state
        val q = mine(c)
        val info = c.bodyObj().o("addressInformation") ?: throw badRequest("\"addressInformation\" is required. Enter and try again.")
        val email = c.customer().email
        val shipping = Addresses.forQuote(s, info.o("shipping_address") ?: throw badRequest("The shipping address is missing. Set the address and try again."), email)
        val carrier = info.str("shipping_carrier_code") ?: ""
        val method = info.str("shipping_method_code") ?: ""
        q.shippingMethod = checkMethod(s, q, shipping.str("country_id"), carrier, method)
        q.shippingAddress = shipping
        q.billingAddress = info.o("billing_address")?.let { Addresses.forQuote(s, it, email) } ?: q.billingAddress ?: shipping.deepCopy()
        touch(q)
        return obj("payment_methods" to paymentMethods(s, q), "totals" to Totals(s, q).toJson())
    }
}
