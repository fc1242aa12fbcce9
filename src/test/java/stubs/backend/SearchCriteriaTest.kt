package stubs.backend

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Magento's searchCriteria rule that the app's product and category queries rely on: filter
 * groups are AND-ed, filters inside one group are OR-ed, whatever key spelling and however
 * sparse the indices.
 */
class SearchCriteriaTest {

    private class Item(val id: Int, val fields: Map<String, String>)

    private val items = listOf(
        Item(1, mapOf("parent_id" to "3", "brand" to "201", "price" to "30", "status" to "1")),
        Item(2, mapOf("parent_id" to "4", "brand" to "202", "price" to "45.5", "status" to "1")),
        Item(3, mapOf("parent_id" to "5", "brand" to "201", "price" to "12", "status" to "1")),
        Item(4, mapOf("parent_id" to "3", "brand" to "202", "price" to "38", "status" to "2"))
    )

    private fun ids(vararg query: Pair<String, String>): List<Int> =
        SearchCriteria.parse(query.toList()).apply(items) { item, field -> listOfNotNull(item.fields[field]) }.first.map { it.id }

    @Test
    fun filtersInOneGroupAreOredAndGroupsAreAnded() {
        val result = ids(
            "searchCriteria[filterGroups][0][filters][0][field]" to "parent_id",
            "searchCriteria[filterGroups][0][filters][0][value]" to "3",
            "searchCriteria[filterGroups][0][filters][0][conditionType]" to "eq",
            "searchCriteria[filterGroups][0][filters][1][field]" to "parent_id",
            "searchCriteria[filterGroups][0][filters][1][value]" to "4",
            "searchCriteria[filter_groups][4][filters][0][field]" to "status",
            "searchCriteria[filter_groups][4][filters][0][value]" to "1"
        )
        assertEquals(listOf(1, 2), result)
    }

    @Test
    fun priceRangeIsTwoAndedGroupsAndSortIndexMayBeSparse() {
        val result = ids(
            "searchCriteria[filterGroups][1][filters][0][field]" to "price",
            "searchCriteria[filterGroups][1][filters][0][value]" to "25",
            "searchCriteria[filterGroups][1][filters][0][condition_type]" to "from",
            "searchCriteria[filterGroups][2][filters][0][field]" to "price",
            "searchCriteria[filterGroups][2][filters][0][value]" to "50",
            "searchCriteria[filterGroups][2][filters][0][condition_type]" to "to",
            "searchCriteria[sortOrders][1][field]" to "price",
            "searchCriteria[sortOrders][1][direction]" to "DESC"
        )
        assertEquals(listOf(2, 4, 1), result)
    }
}
