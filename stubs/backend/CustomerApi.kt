// Replaces the shop's customer account REST calls: customer token (login), register, password
// reset and change, profile and address book (customers/me), account delete, and the reward
// points balance history.
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

object CustomerApi {

    private const val BAD_LOGIN = "The account sign-in was incorrect or your account is disabled temporarily. Please wait and try again later."

    fun routes(r: Router) {
        r.magento("POST", "integration/customer/token") { c ->
            val b = c.bodyObj()
            val cust = c.state.customerByEmail(b.str("username"))
            if (cust == null || cust.password != b.str("password")) throw ApiError(401, BAD_LOGIN)
            c.state.issueToken(cust)
        }
        r.magento("POST", "customers") { c -> register(c) }
        r.magento("PUT", "customers/password") { c ->
            val b = c.bodyObj()
            val template = b.str("template") ?: ""
            if (template != "email_reminder" && template != "email_reset")
                throw badRequest("Invalid value of \"$template\" provided for the template field. Possible values: email_reminder or email_reset.")
            // Magento sends the reminder or reset email to a known address; this stub sends no
            // email and only answers true once the template is valid and the email belongs to a
            // customer.
            c.state.customerByEmail(b.str("email"))
                ?: throw notFound("No such entity with email = ${b.str("email")}, websiteId = ${b.int("websiteId") ?: c.view.store.websiteId}")
            true
        }
        r.magento("GET", "customers/me") { c -> customerJson(c.state, c.customer()) }
        r.magento("PUT", "customers/me") { c -> update(c) }
        r.magento("PUT", "customers/me/password") { c ->
            val cust = c.customer()
            val b = c.bodyObj()
            if (b.str("currentPassword") != cust.password)
                throw badRequest("The password doesn't match this account. Verify the password and try again.")
            val newPassword = b.str("newPassword") ?: ""
            checkPassword(newPassword, cust.email, c.state.seed.int("password_classes") ?: 3)
            cust.password = newPassword
            cust.updatedAt = ShopState.now()
            c.state.tokens.values.removeAll { it == cust.id }
            true
        }
        r.magento("POST", "mobiiworld/customer/delete") { c ->
            val cust = c.customer()
            val s = c.state
            s.customers.remove(cust.id)
            s.tokens.values.removeAll { it == cust.id }
            s.quotes.values.filter { it.customerId == cust.id }.forEach { it.active = false }
            s.wishlist.removeAll { it.customerId == cust.id }
            ServicesApi.ok("Your account has been deleted.")
        }
        r.magento("GET", "mobiiworld/balance-history/me") { c -> rewardHistory(c.state, c.customer()) }
    }

    fun customerJson(s: ShopState, cust: Customer): JsonObject {
        // Here group_id is always 1, whereas Magento reports the group the customer actually
        // belongs to.
        val o = obj(
            "id" to cust.id, "group_id" to 1, "created_at" to cust.createdAt, "updated_at" to cust.updatedAt,
            "created_in" to cust.createdIn, "email" to cust.email, "firstname" to cust.firstname, "lastname" to cust.lastname,
            "store_id" to cust.storeId, "website_id" to cust.websiteId, "addresses" to cust.addresses.map { it.deepCopy() },
            "disable_auto_group_change" to 0,
            "extension_attributes" to obj("is_subscribed" to cust.subscribed, "points_balance" to cust.rewardPoints),
            "custom_attributes" to cust.customAttributes.deepCopy()
        )
        cust.addresses.firstOrNull { it.bool("default_billing") == true }?.let { o.addProperty("default_billing", it.str("id")) }
        cust.addresses.firstOrNull { it.bool("default_shipping") == true }?.let { o.addProperty("default_shipping", it.str("id")) }
        return o
    }

    /** Magento's password rule: 8 characters, 3 of 4 classes (seed `password_classes` sets another number), not the email. */
    fun checkPassword(password: String, email: String, needed: Int = 3) {
        // Magento also rejects a password that begins or ends with a space; this stub has no such
        // check, so such a password passes when the other rules hold.
        if (password.length < 8) throw badRequest("The password needs at least 8 characters. Create a new password and try again.")
        val classes = listOf(Regex("[a-z]"), Regex("[A-Z]"), Regex("[0-9]"), Regex("[^a-zA-Z0-9]")).count { it.containsMatchIn(password) }
        if (classes < needed) throw badRequest("Minimum of different classes of characters in password is $needed. Classes of characters: Lower Case, Upper Case, Digits, Special Characters.")
        if (password.equals(email, true)) throw badRequest("The password can't be the same as the email address. Create a new password and try again.")
    }

    private fun required(o: JsonObject, vararg keys: String) {
        for (k in keys) if (o.str(k).isNullOrBlank()) throw badRequest("\"$k\" is required. Enter and try again.")
    }

    private fun checkEmail(email: String) {
        if (!Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$").matches(email)) throw badRequest("\"Email\" is not a valid email address.")
    }

    private fun register(c: Call): JsonObject {
        val s = c.state
        val b = c.bodyObj()
        val body = b.o("customer") ?: throw badRequest("\"customer\" is required. Enter and try again.")
        required(body, "email", "firstname", "lastname")
        val email = body.str("email")!!.trim()
        checkEmail(email)
        if (s.customerByEmail(email) != null) throw badRequest("A customer with the same email address already exists in an associated website.")
        // Magento lets POST customers create an account without a password. This stub instead
        // treats a missing password as empty, so it fails the 8-character rule with a 400.
        checkPassword(b.str("password") ?: "", email, s.seed.int("password_classes") ?: 3)
        val view = s.view(body.int("store_id")) ?: c.view
        val cust = Customer(s.next("customer"), email, b.str("password")!!, body.str("firstname")!!, body.str("lastname")!!,
            body.int("website_id") ?: view.store.websiteId, view.id, ShopState.now())
        cust.createdIn = view.json.str("store_view_name") ?: ""
        cust.subscribed = body.o("extension_attributes")?.bool("is_subscribed") ?: false
        for (a in body.a("addresses").objs()) cust.addresses.add(Addresses.forCustomer(s, a, cust, null))
        s.customers[cust.id] = cust
        return customerJson(s, cust)
    }

    private fun update(c: Call): JsonObject {
        val s = c.state
        val cust = c.customer()
        val body = c.bodyObj().o("customer") ?: throw badRequest("\"customer\" is required. Enter and try again.")
        body.str("firstname")?.let { if (it.isBlank()) throw badRequest("\"firstname\" is required. Enter and try again."); cust.firstname = it }
        body.str("lastname")?.let { if (it.isBlank()) throw badRequest("\"lastname\" is required. Enter and try again."); cust.lastname = it }
        body.str("email")?.trim()?.let { email ->
            checkEmail(email)
            val other = s.customerByEmail(email)
            if (other != null && other.id != cust.id) throw badRequest("A customer with the same email address already exists in an associated website.")
            cust.email = email
        }
        body.o("extension_attributes")?.bool("is_subscribed")?.let { cust.subscribed = it }
        (body.get("custom_attributes") as? JsonArray)?.let { sent ->
            val merged = cust.customAttributes.objs().associateBy { it.str("attribute_code") }.toMutableMap()
            for (a in sent.objs()) merged[a.str("attribute_code")] = obj("attribute_code" to a.str("attribute_code"), "value" to a.get("value"))
            cust.customAttributes = arr(merged.values)
        }
        (body.get("addresses") as? JsonArray)?.let { sent ->
            val kept = sent.objs().map { a ->
                val id = a.int("id")?.takeIf { id -> cust.addresses.any { it.int("id") == id } }
                Addresses.forCustomer(s, a, cust, id)
            }
            for (flag in listOf("default_shipping", "default_billing")) {
                val last = kept.lastOrNull { it.bool(flag) == true }
                kept.forEach { it.addProperty(flag, it === last) }
            }
            cust.addresses.clear()
            cust.addresses.addAll(kept)
        }
        cust.updatedAt = ShopState.now()
        return customerJson(s, cust)
    }

    private fun rewardHistory(s: ShopState, cust: Customer): JsonObject {
        val store = s.storeOf(cust.websiteId) ?: s.stores.first()
        val rate = s.seed.o("reward_rate") ?: JsonObject()
        if (cust.rewardHistory.isEmpty()) return obj("customer_id" to cust.id, "website_id" to cust.websiteId, "points_balance" to 0, "history" to JsonArray())
        return obj(
            "reward_id" to cust.id, "customer_id" to cust.id, "website_id" to cust.websiteId, "points_balance" to cust.rewardPoints,
            "website_currency_code" to store.currency,
            "rate_to_currency" to obj("rate_id" to 1, "website_id" to cust.websiteId, "direction" to 1, "points" to rate.int("points"), "currency_amount" to rate.dbl("currency_amount")),
            "rate_to_points" to obj("rate_id" to 2, "website_id" to cust.websiteId, "direction" to 2, "points" to rate.int("points"), "currency_amount" to rate.dbl("currency_amount")),
            "history" to cust.rewardHistory.reversed().map { it.deepCopy() }
        )
    }
}

/** Address shapes: the address book's (region as an object) and a cart's or order's (region as text). */
object Addresses {

    private fun region(s: ShopState, a: JsonObject, countryId: String): Triple<String?, String?, Int?> {
        val r = a.get("region")
        var name: String? = null
        var code: String? = a.str("region_code")
        var id: Int? = a.int("region_id")?.takeIf { it > 0 }
        if (r is JsonObject) { name = r.str("region"); code = r.str("region_code") ?: code; id = r.int("region_id")?.takeIf { it > 0 } ?: id }
        else if (r != null && !r.isJsonNull) name = r.asString
        val known = s.seed.a("countries").objs().firstOrNull { it.str("id") == countryId }?.a("regions")?.objs()
            ?.firstOrNull { it.int("id") == id || (code != null && it.str("code") == code) || (name != null && it.str("name") == name) }
        if (known != null) return Triple(known.str("name"), known.str("code"), known.int("id"))
        return Triple(name, code, id)
    }

    private fun country(s: ShopState, a: JsonObject): String {
        val id = (a.str("country_id") ?: a.str("countryId"))?.uppercase()
        if (id.isNullOrBlank()) throw badRequest("\"countryId\" is required. Enter and try again.")
        if (s.seed.a("countries").objs().none { it.str("id") == id }) throw badRequest("Invalid value of \"$id\" provided for the countryId field.")
        return id
    }

    private fun common(a: JsonObject, countryId: String): JsonObject {
        for (k in listOf("firstname", "lastname")) if (a.str(k).isNullOrBlank()) throw badRequest("\"$k\" is required. Enter and try again.")
        return obj(
            "country_id" to countryId, "street" to a.a("street").map { it.asString }, "company" to a.str("company"),
            "telephone" to a.str("telephone"), "postcode" to a.str("postcode"), "city" to a.str("city"),
            "firstname" to a.str("firstname"), "lastname" to a.str("lastname"), "middlename" to a.str("middlename"),
            "prefix" to a.str("prefix"), "suffix" to a.str("suffix"), "vat_id" to a.str("vat_id")
        )
    }

    fun forCustomer(s: ShopState, a: JsonObject, cust: Customer, id: Int?): JsonObject {
        val countryId = country(s, a)
        val o = common(a, countryId)
        val (name, code, regionId) = region(s, a, countryId)
        o.addProperty("id", id ?: s.next("address"))
        o.addProperty("customer_id", cust.id)
        o.add("region", obj("region_code" to code, "region" to name, "region_id" to (regionId ?: 0)))
        o.addProperty("region_id", regionId ?: 0)
        o.addProperty("default_shipping", a.bool("default_shipping") ?: false)
        o.addProperty("default_billing", a.bool("default_billing") ?: false)
        return o
    }

    fun forQuote(s: ShopState, a: JsonObject, email: String?): JsonObject {
        val countryId = country(s, a)
        val o = common(a, countryId)
        val (name, code, regionId) = region(s, a, countryId)
        o.addProperty("id", s.next("quote_address"))
        o.addProperty("region", name)
        o.addProperty("region_code", code)
        o.addProperty("region_id", regionId ?: 0)
        o.addProperty("email", a.str("email") ?: email)
        a.int("customer_address_id")?.let { o.addProperty("customer_address_id", it) }
        o.addProperty("same_as_billing", 0)
        o.addProperty("save_in_address_book", 0)
        return o
    }
}
