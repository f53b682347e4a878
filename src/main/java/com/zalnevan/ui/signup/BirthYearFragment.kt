/*
 * Collects a birth year in the zip-code layout. onCreateView inflates the layout and shows the
 * label of the Field passed to setField. validateData reads and checks the trimmed input, and
 * getBirthYear returns the value that validation last read. setField must be called before the
 * view is created for the label to appear, and getBirthYear stays null until validateData runs.
 */
package com.zalnevan.ui.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.peakradio.R
import com.prefsstore.AppSettingsDataStoreManager
import com.renlelix.common.databinding.FragmentZipcodeBinding
import com.renlelix.common.models.Field

class BirthYearFragment: Fragment() {

    private lateinit var fragmentZipcodeBinding: FragmentZipcodeBinding
    private var appSettingsDataStoreManager: AppSettingsDataStoreManager? = null
    private var label: String? = null
    private var year: String? = null
    private var field: Field? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        appSettingsDataStoreManager = AppSettingsDataStoreManager(requireContext())
        fragmentZipcodeBinding =
            DataBindingUtil.inflate(inflater, R.layout.fragment_zipcode, container, false)


        fragmentZipcodeBinding.tvZipCode.text = label
        fragmentZipcodeBinding.tvZipCodeError.text = "Birth Year is a required field"

        fragmentZipcodeBinding.tvZipCode.text = field?.label
        if (field?.required == true) {
            // For example, label "Birth Year" with required true shows "Birth Year *".
            fragmentZipcodeBinding.tvZipCode.text = field?.label + " *"
        }

        return fragmentZipcodeBinding.root
    }

    fun validateData(): Boolean {
        var isValidData = true

        // Clears any earlier error state first, so a non-required field never keeps a stale error.
        updateBirthYearValidation(true)

        // Stored even when invalid, so getBirthYear returns whatever was last typed.
        year = fragmentZipcodeBinding.etZipCode.text.toString().trim()

        if (field?.required == true) {

            // Only length is checked: "1990" passes, "199" or "19900" fails, and four non-digit
            // characters would also pass this check.
            if (year.isNullOrEmpty() || year?.length != 4) {
                updateBirthYearValidation(false)
                isValidData = false
            } else {
                updateBirthYearValidation(true)
            }

        }

        return isValidData
    }

    /**
     * Switches the label colour, the error icon and message visibility, and the input border
     * between the normal and error styles.
     */
    private fun updateBirthYearValidation(isValid: Boolean) {
        if (isValid) {
            fragmentZipcodeBinding.tvZipCode.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.lightGrey
                )
            )
            fragmentZipcodeBinding.imgZipCodeError.visibility = View.GONE
            fragmentZipcodeBinding.tvZipCodeError.visibility = View.GONE
            fragmentZipcodeBinding.etZipCode.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box)
        } else {
            fragmentZipcodeBinding.tvZipCode.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.error
                )
            )
            fragmentZipcodeBinding.imgZipCodeError.visibility = View.VISIBLE
            fragmentZipcodeBinding.tvZipCodeError.visibility = View.VISIBLE
            fragmentZipcodeBinding.etZipCode.background =
                ContextCompat.getDrawable(requireContext(), R.drawable.border_input_box_error)
        }
    }

    /**
     * Null before the first validateData call.
     */
    fun getBirthYear(): String? {
        return year
    }

    fun setField(fieldValue: Field) {
        field = fieldValue
    }


    override fun onDestroyView() {
        // Releases data-binding references before the view is destroyed.
        fragmentZipcodeBinding.unbind()
        super.onDestroyView()
    }
}
