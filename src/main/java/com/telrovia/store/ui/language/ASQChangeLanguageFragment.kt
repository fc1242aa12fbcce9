/*
 * Lets the user switch the store view (and with it the app language) from the selected store's
 * list of views. initViews loads that list and the saved selection, and builds the adapter with
 * the selection's id. Taps only update selectedLanguage in memory. When continue is tapped, the
 * language code, store code and chosen view are written to preferences, and the app restarts at
 * the home screen.
 */
package com.telrovia.store.ui.language

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQStoreLanguageAdapter
import com.telrovia.store.network.response.store.ASQStoreView
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.ui.mvibase.ASQBaseFragment
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.verticalLayoutManager

class ASQChangeLanguageFragment : ASQBaseFragment() {

    /**
     * Holds the selected store's views. It is null when there is no store, no list, or the list is
     * not an ArrayList, because of the as? cast.
     */
    private var languages: ArrayList<ASQStoreView>? = null
    /**
     * Starts as the saved preference and is replaced on every tap. Nothing is persisted until
     * continue is tapped.
     */
    private var selectedLanguage: ASQStoreView? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_change_language
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    private fun setLanguageView(storeResponse: List<ASQStoreView>?) {
        // The adapter receives the current selection's id at construction, so selectedLanguage
        // must already be loaded when this runs.
        val adapter = ASQStoreLanguageAdapter(
            getActivityContext(),
            storeResponse,
            true,
            selectedLanguage?.id,
        )
        adapter.setOnItemClickListener {
            setLanguage(it)
        }
        requireView().findViewById<RecyclerView>(R.id.languageList).adapter = adapter
    }

    private fun initView() {
        languages = getSelectedStore()?.storeViews as? ArrayList<ASQStoreView>
        // This must be read before setLanguageView below, or the adapter would be built with a
        // null id.
        selectedLanguage = ASQPreference.getSelectedLanguage(getActivityContext())
        setLanguageView(languages)
        requireView().findViewById<RecyclerView>(R.id.languageList).layoutManager =
            LinearLayoutManager(getActivityContext())
        requireView().findViewById<RecyclerView>(R.id.languageList)
            .verticalLayoutManager(ASQUtils.getDimen(getActivityContext(), R.dimen.margin_normal))
    }

    private fun setLanguage(language: ASQStoreView?) {
        selectedLanguage = language
    }

    @OnClick(R.id.btnContinue)
    fun continueClick() {
        goNextScreen()
    }

    /**
     * Without a selection it shows a toast and saves nothing.
     */
    private fun goNextScreen() {
        if (selectedLanguage == null) {
            Toast.makeText(
                getActivityContext(),
                this.getString(R.string.please_select_a_language),
                Toast.LENGTH_SHORT,
            ).show()
            return
        }
        // A code with an underscore carries the language code after it
        if (selectedLanguage?.store_view_code?.contains("_") == true) {
            val split = selectedLanguage?.store_view_code?.split("_")

            if (split != null) {
                ASQPreference.saveLanguageCode(getActivityContext(), split[1])
            } else {
                ASQPreference.saveLanguageCode(getActivityContext(), "en")
            }
        } else {
            // A code without an underscore is used whole as the language code, for example "de". A
            // null code falls back to "en".
            ASQPreference.saveLanguageCode(
                getActivityContext(),
                selectedLanguage?.store_view_code ?: "en",
            )
        }
        // The store code is always the full code, not the part after the underscore.
        ASQPreference.saveStoreCode(getActivityContext(), selectedLanguage?.store_view_code)
        ASQPreference.saveSelectedLanguage(getActivityContext(), selectedLanguage)
        // This finishes this activity and those below it in the task, then starts home, so the new
        // settings are read by a new home screen.
        ActivityCompat.finishAffinity(getActivityContext())
        getActivityContext().finish()
        startActivity(Intent(getActivityContext(), ASQHomeActivity::class.java))
    }
}
