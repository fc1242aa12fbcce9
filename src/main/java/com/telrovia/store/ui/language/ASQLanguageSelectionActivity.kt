/*
 * Language picker shown before login. It receives the store views as the serializable "LANGUAGES"
 * extra and preselects the first one. Each tap saves the store code and the chosen view to
 * preferences at once. Continue derives the language code with the same underscore rule as
 * ASQChangeLanguageFragment and then opens login.
 */
package com.telrovia.store.ui.language

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQStoreLanguageAdapter
import com.telrovia.store.network.response.store.ASQStoreView
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.runLayoutAnimationSlow

class ASQLanguageSelectionActivity : ASQBaseActivity() {

    private var languages: ArrayList<ASQStoreView>? = null
    private var selectedLanguage: ASQStoreView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_language_selection
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // This is null when the extra is missing or is not an ArrayList.
        languages = intent?.getSerializableExtra("LANGUAGES") as? ArrayList<ASQStoreView>
        findViewById<RecyclerView>(R.id.languageList).layoutManager =
            LinearLayoutManager(getActivityContext())
        setLanguageView(languages)
    }

    /**
     * The store code and the view are saved on every tap. The language code is saved only on
     * continue.
     */
    private fun setLanguage(language: ASQStoreView?) {
        selectedLanguage = language
        ASQPreference.saveStoreCode(getActivityContext(), language?.store_view_code)
        ASQPreference.saveSelectedLanguage(getActivityContext(), language)
    }

    private fun setLanguageView(storeResponse: List<ASQStoreView>?) {
        // With a null list no adapter is attached and selectedLanguage stays null, so continue
        // shows the toast.
        storeResponse?.let {
            // The first entry is preselected and its store code saved, so continue works without a
            // tap. The view itself is saved only in goNextScreen.
            selectedLanguage = storeResponse[0]
            ASQPreference.saveStoreCode(getActivityContext(), selectedLanguage?.store_view_code)
            val adapter = ASQStoreLanguageAdapter(
                getActivityContext(),
                storeResponse,
                false,
                selectedLanguage?.id,
            )
            adapter.setOnItemClickListener {
                setLanguage(it)
            }
            findViewById<RecyclerView>(R.id.languageList).adapter = adapter
            // The slow layout animation runs after the adapter is attached, so the new items are
            // animated.
            findViewById<RecyclerView>(R.id.languageList).runLayoutAnimationSlow()
        }
    }

    @OnClick(R.id.btnContinue)
    fun btnContinueClick() {
        goNextScreen()
    }

    @OnClick(R.id.backButton)
    fun backClick() {
        onBackPressed()
    }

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
            ASQPreference.saveLanguageCode(
                getActivityContext(),
                selectedLanguage?.store_view_code ?: "en",
            )
        }

        // The store code was already saved by setLanguage or setLanguageView, so only the view is
        // saved here.
        ASQPreference.saveSelectedLanguage(getActivityContext(), selectedLanguage)
        startActivity(Intent(getActivityContext(), ASQLoginActivity::class.java))
        // Unlike the fragment, this screen does not finish, so going back from login returns here.
        setEnterAnimation(this)
    }
}
