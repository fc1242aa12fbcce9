// Replaces Magento's searchCriteria handling (categories/list, products, orders, reviews, ratings,
// attributes): filter groups AND-ed, filters inside a group OR-ed, both key spellings, sparse
// indices, sort orders, 1-based paging, "searchCriteria=null" / "searchCriteria=[]" meaning all.
package stubs.backend

import com.google.gson.JsonObject

class Filter(val field: String, val value: String, val condition: String)

class SearchCriteria(
    val groups: List<List<Filter>>,
    val sorts: List<Pair<String, Boolean>>, // field to ascending
    val pageSize: Int?,
    val currentPage: Int
) {
    /** Items passing every group, sorted and paged; [values] gives an item's values for a field. */
    fun <T> apply(items: List<T>, values: (T, String) -> List<String>): Pair<List<T>, Int> {
        val kept = items.filter { item -> groups.all { group -> group.any { matches(values(item, it.field), it) } } }
        val sorted = if (sorts.isEmpty()) kept else kept.sortedWith { a, b ->
            var r = 0
            for ((field, asc) in sorts) {
                r = compareValues(values(a, field).firstOrNull(), values(b, field).firstOrNull())
                if (!asc) r = -r
                if (r != 0) break
            }
            r
        }
        val size = pageSize?.takeIf { it > 0 } ?: return sorted to kept.size
        val from = (currentPage.coerceAtLeast(1) - 1) * size
        return (if (from >= sorted.size) emptyList() else sorted.subList(from, minOf(sorted.size, from + size))) to kept.size
    }

    /** The "search_criteria" echo Magento puts beside the items. */
    fun toJson(): JsonObject = obj(
        "filter_groups" to groups.map { g ->
            obj("filters" to g.map { obj("field" to it.field, "value" to it.value, "condition_type" to it.condition) })
        },
        "sort_orders" to sorts.map { obj("field" to it.first, "direction" to if (it.second) "ASC" else "DESC") },
        "page_size" to pageSize,
        "current_page" to if (pageSize != null) currentPage else null
    )

    /** A list answer: the items, this echo and the count before paging. */
    fun result(items: List<Any?>, total: Int): JsonObject = obj("items" to items, "search_criteria" to toJson(), "total_count" to total)

    companion object {
        private val keyRegex = Regex("""^searchCriteria((?:\[[^\]]*\])+)$""")

        fun parse(query: List<Pair<String, String>>): SearchCriteria {
            val groups = sortedMapOf<Int, java.util.SortedMap<Int, MutableMap<String, String>>>()
            val sorts = sortedMapOf<Int, MutableMap<String, String>>()
            val loose = ArrayList<Filter>()
            var pageSize: Int? = null
            var currentPage = 1
            for ((key, value) in query) {
                val m = keyRegex.find(key) ?: continue
                val parts = Regex("""\[([^\]]*)\]""").findAll(m.groupValues[1]).map { it.groupValues[1] }.toList()
                when (norm(parts[0])) {
                    "filtergroups" -> if (parts.size == 5 && norm(parts[2]) == "filters") {
                        val g = parts[1].toIntOrNull() ?: continue
                        val f = parts[3].toIntOrNull() ?: continue
                        groups.getOrPut(g) { sortedMapOf() }.getOrPut(f) { HashMap() }[norm(parts[4])] = value
                    }
                    "sortorders" -> if (parts.size == 3) {
                        val i = parts[1].toIntOrNull() ?: continue
                        sorts.getOrPut(i) { HashMap() }[norm(parts[2])] = value
                    }
                    "pagesize" -> pageSize = value.toIntOrNull()
                    "currentpage" -> currentPage = value.toIntOrNull() ?: 1
                    // searchCriteria[product_id]=5, searchCriteria[entity_id]=product: one more AND-ed filter
                    else -> if (parts.size == 1) loose.add(Filter(parts[0], value, "eq"))
                }
            }
            val filterGroups = groups.values.map { g ->
                g.values.filter { it["field"] != null }
                    .map { Filter(it["field"]!!, it["value"] ?: "", (it["conditiontype"] ?: "eq").lowercase()) }
            }.filter { it.isNotEmpty() } + loose.map { listOf(it) }
            val sortOrders = sorts.values.filter { !it["field"].isNullOrEmpty() }
                .map { it["field"]!! to !(it["direction"] ?: "ASC").equals("DESC", true) }
            return SearchCriteria(filterGroups, sortOrders, pageSize, currentPage)
        }

        private fun norm(s: String) = s.replace("_", "").lowercase()

        /** Compares as numbers when both sides are numbers, else as text ignoring case. */
        fun compareValues(a: String?, b: String?): Int {
            if (a == null || b == null) return if (a == b) 0 else if (a == null) -1 else 1
            val x = a.toDoubleOrNull()
            val y = b.toDoubleOrNull()
            return if (x != null && y != null) x.compareTo(y) else a.compareTo(b, true)
        }

        fun matches(values: List<String>, f: Filter): Boolean {
            val list = f.value.split(',').map { it.trim() }
            // Magento also accepts other condition types, such as neq, like, gt, gteq, lt, lteq,
            // nin, null, notnull and finset. This stub knows only these four and answers 400 for
            // any other type.
            return when (f.condition) {
                "eq" -> values.any { compareValues(it, f.value) == 0 }
                "in" -> values.any { v -> list.any { compareValues(v, it) == 0 } }
                "from" -> values.any { compareValues(it, f.value) >= 0 }
                "to" -> values.any { compareValues(it, f.value) <= 0 }
                else -> throw badRequest("Invalid condition type \"${f.condition}\".")
            }
        }
    }
}
