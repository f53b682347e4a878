package com.zalnevan

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.welnonex.ui.tabbar.TabBarActivity
import com.zalnevan.ui.webview.WebViewFragment
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentAboutBinding
import com.renlelix.common.enums.TextFontEnum
import com.renlelix.common.objects.SettingsDataManager
import com.utils.Util
import java.util.Calendar
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class AboutFragment : Fragment() {

    lateinit var mainHeadingFont:String
    private var tabBarActivity: TabBarActivity? = null
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private var fragmentAboutBinding: FragmentAboutBinding? = null
    private var termsOfUse: String? = null;
    private var privacyStatement: String? = null;

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The nullable cast tolerates a null activity, but a host of any other type throws here.
        tabBarActivity = activity as TabBarActivity?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Each new view gets its own settings manager, built from the attached context.
        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())

        val binding = DataBindingUtil.inflate<FragmentAboutBinding>(
            inflater, R.layout.fragment_about, container, false
        )
        // collectLatest reruns applyAboutSettings for every settings emission and cancels an
        // unfinished run when a newer value arrives; the collection ends with this view.
        viewLifecycleOwner.lifecycleScope.launch {
            appSettingsDataStoreManager?.getAppSettingsFromDataStore()?.collectLatest {
                applyAboutSettings(binding, this@AboutFragment)
            }
        }
        fragmentAboutBinding = binding

        // `mainHeadingFont` is `lateinit`, so it must be assigned before `onCreateView` runs or
        // this read throws.
        binding?.tvTitle?.setTypeface(
            TextFontEnum.create(
                mainHeadingFont, requireContext()
            ), Typeface.BOLD
        )

        // The logo opens a `WebViewFragment`, passing the page address under the "url" argument
        // key.
        fragmentAboutBinding?.imgLogo?.setOnClickListener {
            val fragment = WebViewFragment()
            val bundle = Bundle()
            bundle.putString("url", "https://www.vendor-site.example/")
            fragment.arguments = bundle
            tabBarActivity?.addFragment(fragment)
            tabBarActivity?.showBackButton()
        }

        return fragmentAboutBinding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        val copyrightText = String.format(getString(R.string.copyRight), currentYear)
        fragmentAboutBinding?.tvCopyRight?.text = copyrightText

        // The terms and privacy values are read once per view from the shared
        // `SettingsDataManager`. Either can be null when no legal data is loaded, and later
        // changes to `mainData` appear only after the view is recreated.
        termsOfUse = SettingsDataManager.mainData?.legal?.terms
        privacyStatement = SettingsDataManager.mainData?.legal?.privacy
        fragmentAboutBinding?.tvTerms?.setOnClickListener {
            tabBarActivity?.let {
                val fragment = it.getFragment("default", this.termsOfUse)
                // When `getFragment` returns null nothing is pushed, yet the back button below is
                // still shown.
                if(fragment != null)
                tabBarActivity?.addFragment(fragment)
            }
            tabBarActivity?.showBackButton()
        }

        fragmentAboutBinding?.tvPrivacy?.setOnClickListener {
            tabBarActivity?.let {
                val fragment = it.getFragment("default", this.privacyStatement)
                if(fragment != null)
                tabBarActivity?.addFragment(fragment)
            }
            tabBarActivity?.showBackButton(

            )
        }

        // Analytics
        Util.svgUtil.logFirebaseEvent("view_about", requireContext());

        // Device Token
        fragmentAboutBinding?.deviceTokenTv?.text = "Device Token: " + Util.svgUtil.getToken(requireContext())
    }

    private fun setTextWithSpan(textView: TextView, fullText: String, spanText: String) {
        val span = StyleSpan(Typeface.BOLD)
        val spannable = SpannableStringBuilder(fullText)
        val startIndex = fullText.indexOf(spanText)
        spannable.setSpan(span, startIndex, startIndex + spanText.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

        textView.text = spannable
    }

    override fun onDestroyView() {
        // Reversing `showBackButton` here keeps the host's back button from outliving this screen;
        // `unbind` then releases the binding's hold on the views.
        tabBarActivity?.hideBackButton()
        fragmentAboutBinding?.unbind()
        super.onDestroyView()
    }
}
