// Replaces the servers' databases: stores, catalog, customers, carts, orders, wishlists,
// reviews, payments and tokens, held in memory and seeded from stubs/backend/seed.json.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class Store(
    val id: Int, val code: String, val websiteId: Int, val json: JsonObject, val shipping: JsonObject
) {
    val views = ArrayList<StoreView>()
    val extra: JsonObject get() = json.o("additional_data") ?: JsonObject()
    val currency: String get() = extra.str("currency") ?: "USD"
    val precision: Int get() = extra.int("precisionLevel") ?: 2
    val taxPercent: Double get() = extra.dbl("taxPercentage") ?: 0.0
}

class StoreView(val id: Int, val code: String, val store: Store, val json: JsonObject) {
    val arabic: Boolean get() = code.endsWith("_ar")
    val searchIndex: String? get() = json.o("additional_data")?.str("searchIndex")
}

class Category(
    val id: Int, val parentId: Int, val name: String, val nameAr: String?, val urlKey: String?,
    val includeInMenu: Boolean, var position: Int = 0, var level: Int = 0, var path: String = ""
) {
    fun name(view: StoreView) = if (view.arabic && nameAr != null) nameAr else name
}

/**
 * finalPrice takes a lower special_price at any time, while Magento applies a special price only
 * between its special_from_date and special_to_date.
 */
class Product(val seed: JsonObject) {
    val id = seed.int("id")!!
    val sku = seed.str("sku")!!
    val typeId = seed.str("type_id") ?: "simple"
    val status = seed.int("status") ?: 1
    val visibility = seed.int("visibility") ?: 4
    val categories: List<Int> = seed.a("categories").map { it.asInt }
    val children: List<Int> = seed.a("children").map { it.asInt }
    val configurableAttributes: List<String> = seed.a("configurable_attributes").map { it.asString }
    val attributes: Map<String, String> = seed.o("attributes")?.entrySet()?.associate { it.key to it.value.asString } ?: emptyMap()
    var price: Double = seed.dbl("price") ?: 0.0
    var qty: Int = seed.int("qty") ?: 0
    val createdAt: String = seed.str("created_at") ?: "2024-01-01 00:00:00"
    fun name(view: StoreView?) = if (view?.arabic == true) seed.str("name_ar") ?: seed.str("name")!! else seed.str("name")!!
    val configurable get() = typeId == "configurable"

    /** The price a cart charges: a special price below the regular one wins. */
    val finalPrice: Double get() = attributes["special_price"]?.toDoubleOrNull()?.takeIf { it > 0 && it < price } ?: price
}

class Customer(
    val id: Int, var email: String, var password: String, var firstname: String, var lastname: String,
    var websiteId: Int, var storeId: Int, val createdAt: String
) {
    var updatedAt = createdAt
    var createdIn = ""
    var subscribed = false
    var storeCredit = 0.0
    var customAttributes = JsonArray()
    val addresses = ArrayList<JsonObject>()
    val rewardHistory = ArrayList<JsonObject>()
    val rewardPoints: Int get() = rewardHistory.sumOf { it.int("points_delta") ?: 0 }
}

class QuoteItem(val itemId: Int, val product: Product, var qty: Int, var price: Double, val name: String) {
    var giftMessage: JsonObject? = null
}

class Quote(val id: Int, val maskedId: String?, val customerId: Int?, var storeViewId: Int, val createdAt: String) {
    var updatedAt = createdAt
    var active = true
    val items = ArrayList<QuoteItem>()
    var couponCode: String? = null
    val giftCards = ArrayList<String>()
    var useStoreCredit = false
    var useRewardPoints = false
    var shippingAddress: JsonObject? = null
    var billingAddress: JsonObject? = null
    var shippingMethod: Pair<String, String>? = null
}

class Order(val entityId: Int) {
    lateinit var json: JsonObject
}

class Review(
    val id: Int, val productId: Int, val customerId: Int?, val nickname: String, val title: String, val detail: String,
    val statusId: Int, val createdAt: String, val storeId: Int, val votes: List<Pair<Int, Int>> // rating id to 1..5
)

class WishItem(val id: Int, val customerId: Int, val productId: Int, var qty: Int, val storeId: Int, val addedAt: String)

class ShopState(val seed: JsonObject) {
    companion object {
        const val SUCCESS = 10000
        const val FAILURE = 20000
        private val random = SecureRandom()

        fun load(): ShopState = ShopState(JsonParser.parseString(seedText()).asJsonObject)

        /** seed.json from the class path root (the pom copies stubs/backend/seed.json there). */
        private fun seedText(): String {
            ShopState::class.java.classLoader?.getResourceAsStream("seed.json")?.use {
                return it.readBytes().toString(Charsets.UTF_8)
            }
            throw IllegalStateException("seed.json not found on the class path")
        }

        fun token(length: Int = 32): String {
            val chars = "abcdefghijklmnopqrstuvwxyz0123456789"
            return (1..length).map { chars[random.nextInt(chars.length)] }.joinToString("")
        }

        fun digits(length: Int) = (1..length).map { random.nextInt(10) }.joinToString("")

        fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
    }

    val stores = ArrayList<Store>()
    val views = ArrayList<StoreView>()
    val categories = LinkedHashMap<Int, Category>()
    val products = LinkedHashMap<Int, Product>()
    val attributes: List<JsonObject> = seed.a("attributes").objs()
    val customers = LinkedHashMap<Int, Customer>()
    /**
     * Tokens issued here never expire on their own; only ShopBackend.expireTokens clears them.
     * Magento's customer tokens expire after a configured lifetime, one hour by default.
     */
    val tokens = HashMap<String, Int>()
    val quotes = LinkedHashMap<Int, Quote>()
    val orders = LinkedHashMap<Int, Order>()
    val reviews = ArrayList<Review>()
    val wishlist = ArrayList<WishItem>()
    val ratingCodes: List<String> = seed.a("ratings").map { it.asString }
    val giftCardBalances = LinkedHashMap<String, Double>()
    val payments = LinkedHashMap<Int, JsonObject>()
    val otps = HashMap<String, String>()
    val records = ArrayList<JsonObject>() // contact messages and analytics records, as received
    private var nextId = HashMap<String, Int>()

    fun next(kind: String, start: Int = 1): Int {
        val n = nextId[kind] ?: start
        nextId[kind] = n + 1
        return n
    }

    init {
        for (s in seed.a("stores").objs()) {
            val served = s.deepCopy().apply { remove("shipping") }
            val store = Store(s.int("id")!!, s.str("store_code")!!, s.int("website_id")!!, served, s.o("shipping") ?: JsonObject())
            for (v in s.a("storeViews").objs()) {
                // a view's additional_data falls back to the store's for keys it does not set
                val extra = store.extra.deepCopy()
                v.o("additional_data")?.entrySet()?.forEach { extra.add(it.key, it.value) }
                v.add("additional_data", extra)
                val view = StoreView(v.int("id")!!, v.str("store_view_code")!!, store, v)
                store.views.add(view)
                views.add(view)
            }
            stores.add(store)
        }
        for (c in seed.a("categories").objs()) {
            val cat = Category(c.int("id")!!, c.int("parent_id")!!, c.str("name")!!, c.str("name_ar"), c.str("url_key"), c.bool("include_in_menu") ?: true)
            categories[cat.id] = cat
        }
        for (cat in categories.values) {
            // Position here is the category's 1-based place among its siblings in seed order,
            // whereas Magento stores a position value on each category.
            cat.position = categories.values.filter { it.parentId == cat.parentId }.indexOf(cat) + 1
            var p: Category? = cat
            val chain = ArrayList<Int>()
            while (p != null) { chain.add(0, p.id); p = categories[p.parentId] }
            cat.level = chain.size - 1
            cat.path = chain.joinToString("/")
        }
        for (p in seed.a("products").objs()) Product(p).let { products[it.id] = it }
        for (p in products.values.filter { it.configurable }) {
            p.price = p.children.mapNotNull { products[it]?.price }.minOrNull() ?: 0.0
            // A configurable parent gets the sum of its children's quantities here, while in
            // Magento a configurable product keeps no stock quantity of its own.
            p.qty = p.children.sumOf { products[it]?.qty ?: 0 }
        }
        for (g in seed.a("gift_cards").objs()) giftCardBalances[g.str("code")!!.uppercase()] = g.dbl("balance") ?: 0.0
        for (c in seed.a("customers").objs()) seedCustomer(c)
        for (r in seed.a("reviews").objs()) {
            val votes = r.o("votes")?.entrySet()?.map { ratingId(it.key) to it.value.asInt } ?: emptyList()
            reviews.add(Review(next("review"), r.int("product_id")!!, r.int("customer_id"), r.str("nickname") ?: "",
                r.str("title") ?: "", r.str("detail") ?: "", r.int("status_id") ?: 1, r.str("created_at") ?: now(), r.int("store_id") ?: 1, votes))
        }
    }

    private fun seedCustomer(c: JsonObject) {
        val id = c.int("id")!!
        val cust = Customer(id, c.str("email")!!, c.str("password")!!, c.str("firstname")!!, c.str("lastname")!!,
            c.int("website_id") ?: 1, c.int("store_id") ?: 1, c.str("created_at") ?: now())
        nextId["customer"] = maxOf(nextId["customer"] ?: 1, id + 1)
        cust.createdIn = view(cust.storeId)?.json?.str("store_view_name") ?: ""
        cust.subscribed = c.bool("is_subscribed") ?: false
        cust.storeCredit = c.dbl("store_credit") ?: 0.0
        cust.customAttributes = c.a("custom_attributes")
        for (a in c.a("addresses").objs()) cust.addresses.add(Addresses.forCustomer(this, a, cust, null))
        var balance = 0
        for (h in c.a("reward_history").objs()) {
            balance += h.int("delta") ?: 0
            cust.rewardHistory.add(rewardEntry(cust, h.int("delta") ?: 0, balance, h.str("comment") ?: "", h.str("created_at") ?: now(), 0.0))
        }
        customers[id] = cust
        for (o in c.a("orders").objs()) {
            val view = viewByCode(o.str("store_view") ?: "") ?: views.first { it.id == cust.storeId }
            val q = Quote(next("quote"), null, id, view.id, o.str("created_at") ?: now())
            for (i in o.a("items").objs()) {
                val p = productBySku(i.str("sku")!!)!!
                q.items.add(QuoteItem(next("item"), p, i.int("qty") ?: 1, p.finalPrice, p.name(view)))
            }
            val address = cust.addresses.firstOrNull { it.bool("default_shipping") == true } ?: cust.addresses.first()
            q.shippingAddress = Addresses.forQuote(this, address, cust.email)
            q.billingAddress = q.shippingAddress
            q.active = false
            quotes[q.id] = q
            Orders.place(this, q, cust, o.str("payment") ?: "cashondelivery", o.str("status"), o.str("created_at"))
        }
    }

    fun rewardEntry(c: Customer, delta: Int, balance: Int, comment: String, at: String, currency: Double): JsonObject {
        val store = stores.first { it.websiteId == c.websiteId }
        return obj(
            "history_id" to next("reward_history"), "reward_id" to c.id, "website_id" to c.websiteId, "store_id" to c.storeId,
            "action" to if (delta >= 0) 0 else 1, "entity" to null, "points_balance" to balance, "points_delta" to delta,
            "points_used" to if (delta < 0) -delta else 0, "points_voided" to 0, "currency_amount" to round(balance * rewardValueOfPoint(), store.precision),
            "currency_delta" to currency, "base_currency_code" to store.currency, "comment" to comment, "created_at" to at,
            "expired_at_static" to null, "expired_at_dynamic" to null, "is_expired" to false, "is_duplicate_of" to null,
            "notification_sent" to false
        )
    }

    /** The money one reward point is worth. */
    fun rewardValueOfPoint(): Double {
        val rate = seed.o("reward_rate") ?: JsonObject()
        return (rate.dbl("currency_amount") ?: 1.0) / (rate.dbl("points") ?: 100.0)
    }

    fun ratingId(code: String) = ratingCodes.indexOfFirst { it.equals(code, true) }.let { if (it < 0) throw badRequest("Unknown rating $code") else it + 1 }

    fun defaultView(): StoreView = views.first()
    fun view(id: Int?): StoreView? = views.firstOrNull { it.id == id }
    /** The store view of a cart; the first view if its own is gone. */
    fun viewOf(q: Quote): StoreView = view(q.storeViewId) ?: defaultView()
    fun viewByCode(code: String): StoreView? = views.firstOrNull { it.code.equals(code, true) }
    fun storeOf(websiteId: Int): Store? = stores.firstOrNull { it.websiteId == websiteId }
    fun productBySku(sku: String): Product? = products.values.firstOrNull { it.sku.equals(sku, true) }
    fun customerByEmail(email: String?): Customer? = customers.values.firstOrNull { it.email.equals(email?.trim(), true) }
    fun customerByToken(token: String): Customer? = tokens[token]?.let { customers[it] }

    fun issueToken(c: Customer): String = token().also { tokens[it] = c.id }

    /** The customer's active cart, created when [create] and none exists. */
    fun activeQuote(c: Customer, view: StoreView, create: Boolean): Quote? {
        val q = quotes.values.lastOrNull { it.customerId == c.id && it.active }
        if (q != null || !create) return q
        return Quote(next("quote"), null, c.id, view.id, now()).also { quotes[it.id] = it }
    }

    fun guestQuote(maskedId: String): Quote =
        quotes.values.firstOrNull { it.maskedId == maskedId && it.active } ?: throw notFound("No such entity with cartId = $maskedId")

    /**
     * inclTax below adds one flat store percentage to every amount, whereas Magento picks tax
     * rates by tax class and address.
     */
    fun round(x: Double, precision: Int): Double = BigDecimal.valueOf(x).setScale(precision, RoundingMode.HALF_UP).toDouble()

    /** [x] with the store's tax added, rounded to the store's precision. */
    fun inclTax(store: Store, x: Double): Double = round(x * (1 + store.taxPercent / 100), store.precision)
}
