// Replaces the shop's wishlist (mobiiworld/wishlist), product review and rating calls
// (mobiiworld/product/review, mobiiworld/rating). A guest's wishlist read answers an empty list.
package stubs.backend

import com.google.gson.JsonObject

object WishlistReviewApi {

    fun routes(r: Router) {
        r.magento("GET", "mobiiworld/wishlist/me") { c ->
            val cust = c.customerOrNull() ?: return@magento obj("items" to emptyList<Any>())
            val items = c.state.wishlist.filter { it.customerId == cust.id }
            // wishlist_id is the customer id here and sharing_code is derived from it, whereas
            // Magento gives each wishlist its own id and a random sharing code.
            obj(
                "wishlist_id" to cust.id, "customer_id" to cust.id, "name" to "Wish List", "shared" to false,
                "sharing_code" to "wl${cust.id}", "updated_at" to (items.maxOfOrNull { it.addedAt } ?: cust.createdAt), "visibility" to 0,
                "items" to items.mapNotNull { w -> c.state.products[w.productId]?.let { p -> itemJson(w).apply { add("product", CatalogApi.productJson(c.state, p, c.view)) } } }
            )
        }
        r.magento("POST", "mobiiworld/wishlist/me/items") { c ->
            val cust = c.customer()
            val b = c.bodyObj().o("wishlistItem") ?: throw badRequest("\"wishlistItem\" is required. Enter and try again.")
            val productId = b.int("product_id") ?: throw badRequest("\"product_id\" is required. Enter and try again.")
            val product = c.state.products[productId]
                ?: throw notFound("The product that was requested doesn't exist. Verify the product and try again.")
            val qty = (b.int("qty") ?: 1).coerceAtLeast(1)
            val existing = c.state.wishlist.firstOrNull { it.customerId == cust.id && it.productId == product.id }
            val item = existing?.also { it.qty += qty }
                ?: WishItem(c.state.next("wish"), cust.id, product.id, qty, b.int("store_id") ?: c.view.store.id, ShopState.now()).also { c.state.wishlist.add(it) }
            itemJson(item)
        }
        r.magento("DELETE", "mobiiworld/wishlist/me/items/{wishlistItemId}") { c ->
            val cust = c.customer()
            val removed = c.state.wishlist.removeIf { it.customerId == cust.id && it.id.toString() == c.param("wishlistItemId") }
            if (!removed) throw notFound("The wishlist item with ID ${c.param("wishlistItemId")} doesn't exist.")
            true
        }
        r.magento("GET", "mobiiworld/wishlist/check/{productId}") { c ->
            val cust = c.customerOrNull() ?: return@magento false
            c.state.wishlist.any { it.customerId == cust.id && it.productId.toString() == c.param("productId") }
        }
        r.magento("GET", "mobiiworld/product/review") { c ->
            val sc = SearchCriteria.parse(c.query)
            val all = c.state.reviews.map { reviewJson(c.state, it, false) }
            sc.apply(all) { o, f -> if (f == "product_id") CatalogApi.values(o, "entity_pk_value") else CatalogApi.values(o, f) }.first
        }
        r.magento("POST", "mobiiworld/product/review") { c -> addReview(c) }
        r.magento("GET", "mobiiworld/product/review/me") { c ->
            val cust = c.customer()
            c.state.reviews.filter { it.customerId == cust.id }.map { rv ->
                reviewJson(c.state, rv, true).apply { c.state.products[rv.productId]?.let { add("product", CatalogApi.productJson(c.state, it, c.view)) } }
            }
        }
        r.magento("GET", "mobiiworld/rating") { c ->
            val s = c.state
            val all = s.ratingCodes.mapIndexed { i, code ->
                val id = i + 1
                obj(
                    "rating_id" to id, "entity_id" to 1, "entity_code" to "product", "rating_code" to code, "position" to 0, "is_active" to true,
                    "options" to (1..5).map { v -> obj("option_id" to (id - 1) * 5 + v, "rating_id" to id, "code" to v.toString(), "value" to v, "position" to v) }
                )
            }
            val sc = SearchCriteria.parse(c.query)
            val (items, total) = sc.apply(all) { o, f ->
                if (f == "entity_id") CatalogApi.values(o, "entity_id") + CatalogApi.values(o, "entity_code") else CatalogApi.values(o, f)
            }
            sc.result(items, total)
        }
    }

    private fun itemJson(w: WishItem): JsonObject = obj(
        "wishlist_item_id" to w.id, "wishlist_id" to w.customerId, "product_id" to w.productId, "store_id" to w.storeId,
        "qty" to w.qty, "added_at" to w.addedAt, "description" to null, "item_options" to emptyList<Any>(), "product_option" to null
    )

    private fun reviewJson(s: ShopState, rv: Review, mine: Boolean): JsonObject {
        val o = obj(
            "review_id" to rv.id, "customer_id" to rv.customerId, "entity_pk_value" to rv.productId, "nickname" to rv.nickname,
            "title" to rv.title, "detail" to rv.detail, "review_created_at" to rv.createdAt, "status_id" to rv.statusId,
            "votes" to rv.votes.mapIndexed { i, (ratingId, value) ->
                obj(
                    "vote_id" to rv.id * 10 + i, "rating_id" to ratingId, "rating_code" to s.ratingCodes[ratingId - 1],
                    "option_id" to (ratingId - 1) * 5 + value, "value" to value, "percent" to value * 20,
                    "review_id" to rv.id, "entity_pk_value" to rv.productId, "store_id" to rv.storeId
                )
            }
        )
        if (mine) { o.addProperty("created_at", rv.createdAt); o.addProperty("entity_id", 1); o.addProperty("detail_id", rv.id) }
        return o
    }

    private fun addReview(c: Call): JsonObject {
        val s = c.state
        val cust = c.customer()
        val b = c.bodyObj().o("productReview") ?: throw badRequest("\"productReview\" is required. Enter and try again.")
        val productId = b.int("entity_pk_value") ?: throw badRequest("\"entity_pk_value\" is required. Enter and try again.")
        s.products[productId] ?: throw notFound("The product that was requested doesn't exist. Verify the product and try again.")
        for (k in listOf("nickname", "title", "detail")) if (b.str(k).isNullOrBlank()) throw badRequest("\"$k\" is required. Enter and try again.")
        val votes = b.a("votes").objs().map { v ->
            val ratingId = v.int("rating_id") ?: throw badRequest("\"rating_id\" is required. Enter and try again.")
            val value = v.int("value") ?: 0
            if (ratingId !in 1..s.ratingCodes.size) throw notFound("The rating with ID $ratingId doesn't exist.")
            if (value !in 1..5) throw badRequest("The rating value must be between 1 and 5.")
            ratingId to value
        }
        // new reviews wait for moderation (status 2, pending), as in the shop
        val rv = Review(s.next("review"), productId, cust.id, b.str("nickname")!!, b.str("title")!!, b.str("detail")!!, 2, ShopState.now(), c.view.id, votes)
        s.reviews.add(rv)
        return reviewJson(s, rv, true).apply { add("product", CatalogApi.productJson(s, s.products[productId]!!, c.view)) }
    }
}
