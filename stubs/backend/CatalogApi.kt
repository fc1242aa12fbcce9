// Replaces the shop's catalog and directory REST calls (categories, products, configurable
// children, attributes and options, countries, currency) and the hosted product search index
// that utils.ASQSearchHelper queries (POST /1/indexes/<index>/query).
package stubs.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

/**
 * Answers the shop's catalog, directory and product-search requests from the in-memory ShopState,
 * building Magento-style JSON for each route that routes registers, plus answers in the hosted
 * search index's format.
 */
object CatalogApi {

    fun routes(r: Router) {
        r.magento("GET", "categories/list") { c ->
            val sc = SearchCriteria.parse(c.query)
            val all = c.state.categories.values.map { categoryJson(c.state, it, c.view) }
            val (items, total) = sc.apply(all) { o, f -> values(o, f) }
            sc.result(items, total)
        }
        r.magento("GET", "categories") { c ->
            val root = c.q("rootCategoryId")?.toIntOrNull() ?: 2
            val depth = c.q("depth")?.toIntOrNull()
            val cat = c.state.categories[root] ?: throw notFound("No such entity with id = $root")
            categoryTree(c.state, cat, c.view, depth)
        }
        r.magento("GET", "products") { c ->
            val s = c.state
            val sc = SearchCriteria.parse(c.query)
            val category = sc.groups.flatten().firstOrNull { it.field.equals("category_id", true) && it.condition == "eq" }?.value?.toIntOrNull()
            val all = s.products.values.map { it to productJson(s, it, c.view) }
            val (items, total) = sc.apply(all) { (p, o), f ->
                when (f.lowercase()) {
                    "category_id" -> p.categories.map { it.toString() }
                    "position" -> listOf((category?.let { positionIn(s, p, it) } ?: 0).toString())
                    else -> values(o, f)
                }
            }
            sc.result(items.map { it.second }, total)
        }
        r.magento("GET", "products/{sku}") { c -> productJson(c.state, product(c.state, c.param("sku")), c.view) }
        r.magento("GET", "configurable-products/{sku}/children") { c ->
            val p = product(c.state, c.param("sku"))
            p.children.mapNotNull { c.state.products[it] }.map { productJson(c.state, it, c.view) }
        }
        r.magento("GET", "products/attributes") { c ->
            val sc = SearchCriteria.parse(c.query)
            val (items, total) = sc.apply(c.state.attributes.map { attributeJson(it) }) { o, f -> values(o, f) }
            sc.result(items, total)
        }
        r.magento("GET", "products/attributes/{attributeCode}/options") { c ->
            val a = c.state.attributes.firstOrNull { it.str("attribute_code") == c.param("attributeCode") }
                ?: throw notFound("The attribute with a \"${c.param("attributeCode")}\" attributeCode doesn't exist. Verify the attribute and try again.")
            a.a("options").deepCopy()
        }
        r.magento("GET", "directory/countries") { c ->
            c.state.seed.a("countries").objs().map { country ->
                obj(
                    "id" to country.str("id"), "two_letter_abbreviation" to country.str("id"),
                    "three_letter_abbreviation" to country.str("iso3"),
                    "full_name_locale" to if (c.view.arabic) country.str("name_ar") else country.str("name"),
                    "full_name_english" to country.str("name"),
                    "available_regions" to country.a("regions").takeIf { it.size() > 0 }
                )
            }
        }
        r.magento("GET", "directory/currency") { c ->
            val cur = c.view.store.currency
            // Only the view's own currency is offered, at rate 1, whereas Magento lists the
            // configured currencies with their exchange rates.
            obj(
                "base_currency_code" to cur, "base_currency_symbol" to cur,
                "default_display_currency_code" to cur, "default_display_currency_symbol" to cur,
                "available_currency_codes" to listOf(cur), "exchange_rates" to listOf(obj("currency_to" to cur, "rate" to 1))
            )
        }
        r.add("POST", "/1/indexes/{index}/query") { c -> search(c) }
    }

    fun product(s: ShopState, sku: String): Product =
        s.productBySku(sku) ?: throw notFound("The product that was requested doesn't exist. Verify the product and try again.")

    /** The values a searchCriteria field has in an answer object: its own key, else a custom attribute. */
    fun values(o: JsonObject, field: String): List<String> {
        if (field != field.lowercase()) return values(o, field.lowercase())
        val direct = o.get(field)
        val e: JsonElement = when {
            direct != null && !direct.isJsonNull -> direct
            else -> o.a("custom_attributes").objs().firstOrNull { it.str("attribute_code") == field }?.get("value") ?: return emptyList()
        }
        return when {
            e.isJsonArray -> e.asJsonArray.map { it.asString }
            e.isJsonPrimitive && e.asJsonPrimitive.isBoolean -> listOf(if (e.asBoolean) "1" else "0")
            e.isJsonPrimitive -> e.asString.split(',').map { it.trim() }
            else -> emptyList()
        }
    }

    fun categoryJson(s: ShopState, cat: Category, view: StoreView): JsonObject {
        val children = s.categories.values.filter { it.parentId == cat.id }
        val image = cat.urlKey?.let { "${s.seed.str("web_base")}/media/catalog/category/$it.jpg" }
        // Every category is reported active with a fixed creation and update time, whereas Magento
        // returns each category's own is_active and timestamps.
        return obj(
            "id" to cat.id, "parent_id" to cat.parentId, "name" to cat.name(view), "is_active" to true,
            "position" to cat.position, "level" to cat.level, "children" to children.joinToString(",") { it.id.toString() },
            "created_at" to "2023-01-01 00:00:00", "updated_at" to "2023-01-01 00:00:00", "path" to cat.path,
            "include_in_menu" to cat.includeInMenu,
            "extension_attributes" to obj("media_url" to image, "image_url" to image, "thumbnail_url" to image),
            "custom_attributes" to listOfNotNull(
                cat.urlKey?.let { obj("attribute_code" to "url_key", "value" to it) },
                cat.urlKey?.let { obj("attribute_code" to "url_path", "value" to it) },
                obj("attribute_code" to "children_count", "value" to children.size.toString())
            )
        )
    }

    private fun categoryTree(s: ShopState, cat: Category, view: StoreView, depth: Int?): JsonObject {
        val children = if (depth != null && depth <= 0) emptyList()
        else s.categories.values.filter { it.parentId == cat.id }.map { categoryTree(s, it, view, depth?.minus(1)) }
        return obj(
            "id" to cat.id, "parent_id" to cat.parentId, "name" to cat.name(view), "is_active" to true,
            "position" to cat.position, "level" to cat.level,
            "product_count" to s.products.values.count { cat.id in it.categories }, "children_data" to children
        )
    }

    /** A product's place in a category: its order among the seed's products of that category. */
    fun positionIn(s: ShopState, p: Product, categoryId: Int): Int =
        s.products.values.filter { categoryId in it.categories }.indexOf(p) + 1

    fun ratingSummary(s: ShopState, p: Product, view: StoreView?): JsonObject {
        val approved = s.reviews.filter { it.productId == p.id && it.statusId == 1 }
        val votes = approved.flatMap { r -> r.votes.map { it.second } }
        return obj(
            "entity_pk_value" to p.id, "entity_type" to 1,
            "rating_summary" to if (votes.isEmpty()) 0 else Math.round(votes.average() * 20).toInt(),
            "reviews_count" to approved.size, "store_id" to (view?.id ?: 0)
        )
    }

    fun imageUrl(s: ShopState, p: Product, kind: String?): String {
        val file = p.seed.str("image") ?: "/placeholder.jpg"
        return s.seed.str("media_base") + (kind?.let { "/cache/$it" } ?: "") + file
    }

    fun productJson(s: ShopState, p: Product, view: StoreView?): JsonObject {
        val ext = obj(
            "website_ids" to s.stores.map { it.websiteId },
            "category_links" to p.categories.map { obj("position" to positionIn(s, p, it), "category_id" to it.toString()) },
            "stock_item" to obj("item_id" to p.id, "product_id" to p.id, "qty" to p.qty, "is_in_stock" to (p.qty > 0)),
            "thumbnail_url" to imageUrl(s, p, "thumbnail"), "image_url" to imageUrl(s, p, null),
            "small_image_url" to imageUrl(s, p, "small_image"), "swatch_image_url" to imageUrl(s, p, "swatch_image"),
            "media_url" to s.seed.str("media_base"),
            "rating_summary" to ratingSummary(s, p, view)
        )
        if (p.configurable) {
            val children = p.children.mapNotNull { s.products[it] }
            ext.add("configurable_product_options", arr(p.configurableAttributes.mapIndexed { i, code ->
                val a = s.attributes.first { it.str("attribute_code") == code }
                obj(
                    "id" to p.id * 10 + i, "attribute_id" to a.str("attribute_id"), "label" to a.str("label"), "position" to i,
                    "values" to children.mapNotNull { it.attributes[code]?.toIntOrNull() }.distinct().map { obj("value_index" to it) },
                    "product_id" to p.id
                )
            }))
            ext.add("configurable_product_links", arr(p.children))
        }
        // The tax class and the required_options flag are fixed or derived here instead of being
        // read from each product's stored values as in Magento.
        val custom = p.attributes.map { (k, v) -> obj("attribute_code" to k, "value" to v) } +
            obj("attribute_code" to "category_ids", "value" to p.categories.map { it.toString() }) +
            obj("attribute_code" to "tax_class_id", "value" to "2") +
            obj("attribute_code" to "required_options", "value" to if (p.configurable) "1" else "0")
        // attribute_set_id and the empty product_links, options and tier_prices are the same for
        // every product here, while Magento fills them from each product's data.
        return obj(
            "id" to p.id, "sku" to p.sku, "name" to p.name(view), "attribute_set_id" to 4, "price" to p.price,
            "status" to p.status, "visibility" to p.visibility, "type_id" to p.typeId,
            "created_at" to p.createdAt, "updated_at" to p.createdAt, "weight" to p.seed.dbl("weight"),
            "extension_attributes" to ext, "product_links" to JsonArray(), "options" to JsonArray(),
            "media_gallery_entries" to listOf(obj(
                "id" to p.id * 10, "media_type" to "image", "label" to null, "position" to 1, "disabled" to false,
                "types" to listOf("image", "small_image", "thumbnail", "swatch_image"), "file" to (p.seed.str("image") ?: "/placeholder.jpg")
            )),
            "tier_prices" to JsonArray(), "custom_attributes" to custom
        )
    }

    fun attributeJson(a: JsonObject): JsonObject {
        val filterable = a.bool("filterable") ?: false
        val input = a.str("input") ?: "text"
        // Most storefront flags are fixed for every attribute instead of being read from the
        // attribute's settings as Magento does; only filterability, input type, code, id, label
        // and options come from the seed.
        return obj(
            "is_wysiwyg_enabled" to false, "is_html_allowed_on_front" to true, "used_for_sort_by" to (a.str("attribute_code") in listOf("name", "price")),
            "is_filterable" to filterable, "is_filterable_in_search" to filterable, "is_used_in_grid" to true, "is_visible_in_grid" to false,
            "is_filterable_in_grid" to filterable, "position" to 0, "apply_to" to JsonArray(), "is_searchable" to "1",
            "is_visible_in_advanced_search" to "1", "is_comparable" to "0", "is_used_for_promo_rules" to "1",
            "is_visible_on_front" to "1", "used_in_product_listing" to "1", "is_visible" to true, "scope" to "global",
            "attribute_id" to a.int("attribute_id"), "attribute_code" to a.str("attribute_code"), "frontend_input" to input,
            "entity_type_id" to "4", "is_required" to false, "options" to a.a("options").deepCopy(), "is_user_defined" to true,
            "default_frontend_label" to a.str("label"), "frontend_labels" to JsonArray(),
            "backend_type" to when (input) { "price" -> "decimal"; "select" -> "int"; "multiselect" -> "varchar"; else -> "text" },
            "is_unique" to "0", "validation_rules" to JsonArray()
        )
    }

    fun optionLabel(s: ShopState, code: String, value: String?): String? =
        s.attributes.firstOrNull { it.str("attribute_code") == code }?.a("options")?.objs()
            ?.filter { o -> value?.split(',')?.contains(o.str("value")) == true }?.joinToString(", ") { it.str("label") ?: "" }
            ?.takeIf { it.isNotEmpty() }

    /** [x] with [precision] decimals, e.g. "1.500". */
    fun decimals(x: Double, precision: Int): String = String.format(java.util.Locale.US, "%.${precision}f", x)

    fun money(store: Store, amount: Double): String = "${store.currency} " + decimals(amount, store.precision)

    private fun search(c: Call): JsonObject {
        val started = System.nanoTime()
        val s = c.state
        val index = c.param("index")
        val view = s.views.firstOrNull { it.searchIndex == index }
            ?: throw ApiError(404, "Index $index does not exist")
        val body = (c.body as? JsonObject) ?: JsonObject()
        val text = body.str("query") ?: ""
        val page = body.str("page")?.toIntOrNull() ?: 0
        val perPage = body.str("hitsPerPage")?.toIntOrNull()?.takeIf { it > 0 } ?: 20
        val words = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.isNotEmpty() }
        val store = view.store
        // A product matches only if every query word is a prefix of some word in its names, sku,
        // brand label or category names, with none of the typo tolerance or relevance ranking the
        // hosted index applies by default.
        val found = s.products.values.filter { p ->
            p.status == 1 && p.visibility in listOf(3, 4) && words.all { w ->
                val hay = listOfNotNull(p.name(view), p.seed.str("name"), p.sku, optionLabel(s, "brand", p.attributes["brand"]))
                    .plus(p.categories.mapNotNull { s.categories[it]?.name(view) })
                hay.flatMap { it.lowercase().split(Regex("[^\\p{L}\\p{N}]+")) }.any { it.startsWith(w) }
            }
        }
        val hits = found.drop(page * perPage).take(perPage).map { p ->
            val withTax = { x: Double -> s.inclTax(store, x) }
            val price = obj("default" to withTax(p.finalPrice), "default_formated" to money(store, withTax(p.finalPrice)))
            if (p.finalPrice < p.price) price.addProperty("default_original_formated", money(store, withTax(p.price)))
            obj(
                "objectID" to p.id.toString(), "name" to p.name(view),
                "url" to "${s.seed.str("web_base")}/${view.code}/${p.attributes["url_key"] ?: p.sku}.html",
                "sku" to if (p.configurable) listOf(p.sku) + p.children.mapNotNull { s.products[it]?.sku } else p.sku,
                "type_id" to p.typeId, "thumbnail_url" to imageUrl(s, p, "thumbnail"), "image_url" to imageUrl(s, p, null),
                "in_stock" to if (p.qty > 0) 1 else 0,
                "rating_summary" to ratingSummary(s, p, view).int("rating_summary").toString(),
                "categories_without_path" to p.categories.mapNotNull { s.categories[it]?.name(view) },
                "categoryIds" to p.categories.map { it.toString() },
                "created_at" to p.createdAt, "algoliaLastUpdateAtCET" to p.createdAt,
                "capacity" to optionLabel(s, "capacity", p.attributes["capacity"]),
                "gender" to optionLabel(s, "gender", p.attributes["gender"]),
                "brand" to optionLabel(s, "brand", p.attributes["brand"]),
                "asq_collection" to optionLabel(s, "product_line", p.attributes["product_line"]),
                "visibility_search" to 1, "visibility_catalog" to 1,
                "price" to obj(store.currency to price)
            )
        }
        // exhaustiveNbHits is always true here, because every product is scanned.
        return obj(
            "hits" to hits, "nbHits" to found.size, "page" to page, "nbPages" to (found.size + perPage - 1) / perPage,
            "hitsPerPage" to perPage, "exhaustiveNbHits" to true, "query" to text,
            "params" to "query=${java.net.URLEncoder.encode(text, "UTF-8")}&page=$page&hitsPerPage=$perPage",
            "processingTimeMS" to ((System.nanoTime() - started) / 1_000_000).toInt()
        )
    }
}
