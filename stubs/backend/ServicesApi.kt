// Replaces the app server (/api/customer/...: version, stores, banners, shops, card payment,
// OTP, contact, analytics record), the store-inventory service (/rest/v1/getStoreList,
// checkItemStock, getSystemStatus) and the web shop's ajax login (/<storeCode>/asqcustomer/ajax/login).
// Card payment is a billing stand-in: nothing is ever charged, every payment answers unpaid.
package stubs.backend

import com.google.gson.JsonObject

object ServicesApi {

    fun ok(message: String, vararg more: Pair<String, Any?>) =
        obj("statusCode" to ShopState.SUCCESS, "message" to message, *more)

    private fun failure(message: String, vararg more: Pair<String, Any?>) =
        obj("statusCode" to ShopState.FAILURE, "message" to message, *more)

    fun routes(r: Router) {
        r.add("POST", "/api/customer/version") { c ->
            // the build is the request's "version" (ASQVersionCheckRequest)
            val build = (c.body as? JsonObject)?.int("version")
            val latest = c.state.seed.o("app_version") ?: JsonObject()
            val data = latest.deepCopy()
            data.addProperty("hasUpdate", build != null && build < (latest.int("version_number") ?: 0))
            ok("Success", "data" to data)
        }
        r.add("GET", "/api/customer/stores") { c -> ok("Success", "data" to c.state.stores.map { s -> storeJson(s) }) }
        r.add("GET", "/api/customer/banners/{webStoreViewId}") { c ->
            val id = c.param("webStoreViewId").toIntOrNull()
            c.state.view(id) ?: throw notFound("Store view ${c.param("webStoreViewId")} doesn't exist.")
            ok("Success", "data" to c.state.seed.a("banners").objs()
                .filter { b -> b.a("store_view_ids").any { it.asInt == id } }
                .map { b -> b.deepCopy().apply { remove("store_view_ids") } })
        }
        r.add("GET", "/api/customer/shops/{web_store_id}") { c ->
            val id = c.param("web_store_id").toIntOrNull()
            if (c.state.stores.none { it.id == id }) throw notFound("Store ${c.param("web_store_id")} doesn't exist.")
            ok("Success", "data" to c.state.seed.a("shops").objs().filter { it.int("store_id") == id }
                .map { it.deepCopy().apply { remove("store_id") } })
        }
        r.add("POST", "/api/customer/payment") { c -> payment(c) }
        r.add("POST", "/api/customer/complete-payment") { c ->
            val b = c.bodyObj()
            val payment = b.int("paymentId")?.let { c.state.payments[it] } ?: throw notFound("Payment ${b.str("paymentId")} doesn't exist.")
            // payment() stores every payment with approved false, so in this stub this check
            // always fails with a 400 and no payment can be completed.
            if (payment.bool("approved") != true) throw badRequest("Payment ${payment.str("paymentId")} was not approved, so it can't be completed.")
            ok("Payment completed")
        }
        r.add("POST", "/api/customer/generate-otp") { c ->
            val b = c.bodyObj()
            val mobile = b.str("mobile")?.takeIf { it.isNotBlank() } ?: return@add failure("Mobile number is required.")
            // No text message is sent here: the four digits are only kept under userId|mobile and
            // handed back in data.otp, and validate-otp compares against them and removes them on
            // a match.
            val otp = ShopState.digits(4)
            c.state.otps["${b.str("userId")}|$mobile"] = otp
            ok("OTP sent to $mobile", "data" to obj("otp" to otp))
        }
        r.add("POST", "/api/customer/validate-otp") { c ->
            val b = c.bodyObj()
            val key = "${b.str("userId")}|${b.str("mobile")}"
            val expected = c.state.otps[key]
            if (expected == null || expected != b.str("otp")?.trim()) failure("Invalid OTP. Please try again.")
            else { c.state.otps.remove(key); ok("OTP verified") }
        }
        r.add("POST", "/api/customer/contact") { c ->
            val b = c.bodyObj()
            for (k in listOf("name", "email", "message")) if (b.str(k).isNullOrBlank()) return@add failure("Please enter $k.")
            c.state.records.add(obj("kind" to "contact", "at" to ShopState.now(), "body" to b.deepCopy()))
            ok("Contact Saved")
        }
        r.add("POST", "/api/customer/save-data") { c ->
            val b = c.bodyObj()
            if (b.str("type").isNullOrBlank()) return@add failure("type is required.")
            c.state.records.add(obj("kind" to "analytics", "at" to ShopState.now(), "body" to b.deepCopy()))
            ok("Data saved")
        }
        r.add("POST", "/rest/v1/checkItemStock") { c -> stock(c) }
        r.add("GET", "/rest/v1/getSystemStatus") { c ->
            val online = c.state.seed.bool("system_online") == true
            obj("data" to if (online) "online" else "offline", "msg" to if (online) "Service available" else "Service unavailable", "success" to online)
        }
        r.add("POST", "/rest/v1/getStoreList") { c ->
            val countryId = c.bodyObj().int("countryId")
            val list = c.state.seed.a("store_list").objs().filter { it.int("countryId") == countryId }.map { it.deepCopy().apply { remove("countryId") } }
            obj("data" to list, "msg" to if (list.isEmpty()) "No stores found" else "Success", "success" to list.isNotEmpty())
        }
        r.add("POST", "/{storeCode}/asqcustomer/ajax/login") { c ->
            c.state.viewByCode(c.param("storeCode")) ?: throw notFound("Store ${c.param("storeCode")} doesn't exist.")
            val cust = c.bodyObj().str("customer_token")?.let { c.state.customerByToken(it) }
            if (cust == null) obj("errors" to true, "message" to "Invalid customer token.")
            else obj("errors" to false, "message" to "Logged in as ${cust.email}", "PHPSESSID" to ShopState.token(26))
        }
    }

    private fun storeJson(s: Store): JsonObject = s.json.deepCopy().apply {
        add("storeViews", arr(s.views.map { it.json.deepCopy() }))
    }

    private fun stock(c: Call): JsonObject {
        val b = c.bodyObj()
        val items = b.a("items").objs()
        val stores = b.a("stores").map { it.asString }
        if (items.isEmpty() || stores.isEmpty()) return obj("data" to emptyList<Any>(), "msg" to "items and stores are required", "success" to false)
        val stock = c.state.seed.o("store_stock") ?: JsonObject()
        val rows = stores.flatMap { store ->
            items.map { i ->
                val have = stock.o(store)?.int(i.str("id") ?: "") ?: 0
                obj("item" to i.str("id"), "status" to (have >= (i.int("qty") ?: 1)), "store" to store)
            }
        }
        return obj("data" to rows, "msg" to "Success", "success" to true)
    }

    /** The card charge stand-in: records the attempt and answers it as not paid. */
    private fun payment(c: Call): JsonObject {
        val s = c.state
        val b = c.bodyObj()
        val amount = b.dbl("amount") ?: 0.0
        if (b.str("token").isNullOrBlank() || amount <= 0.0) throw badRequest("A card token and a positive amount are required.")
        val precision = s.stores.firstOrNull { it.code == b.str("storeCode") }?.precision ?: 2
        val id = s.next("payment")
        val checkout = obj(
            "id" to "pay_stub_${ShopState.token(20)}", "action_id" to "act_stub_${ShopState.token(20)}",
            "amount" to Math.round(amount * Math.pow(10.0, precision.toDouble())), "currency" to b.str("currency"), "approved" to false, "status" to "Declined",
            "response_code" to "20059", "response_summary" to "Billing is not available here; nothing was charged.",
            "risk" to obj("flagged" to false), "customer" to obj("id" to "cus_stub_${b.str("userId")}"),
            "processed_on" to ShopState.now(), "reference" to b.str("refernceId"),
            "source" to obj("type" to "card", "id" to "src_stub"), "http_code" to 402
        )
        s.payments[id] = obj("paymentId" to id, "approved" to false, "request" to b.deepCopy())
        return failure("Payment declined: billing is not available, nothing was charged.",
            "data" to obj("paymentStatus" to false, "paymentId" to id, "checkoutResponse" to checkout))
    }
}
