/*
 * Shows a non-cancelable progress dialog inflated from progressbar_dialog and closes it by itself
 * after about five seconds. show and dismiss act on the lazily built inner mDialog, and
 * loadingCounter drives a once-a-second Handler tick through count until it calls dismiss.
 */
package com.tordavex

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.MutableLiveData
import com.welnonex.ui.tabbar.TabBarActivity
import com.peakradio.R

class WebviewAlertDialog(activity: TabBarActivity) : AlertDialog(activity){
    private var mDialog: AlertDialog? = null
    /**
     * Starts at 0; show posts 1, and each tick adds one until the tick that reads 5 dismisses.
     */
    private val count = MutableLiveData(0)
    private var handler = Handler()
    private var runnable: Runnable? = null

    override fun show() {
        if (mDialog == null) {
            mDialog = AlertDialog.Builder(context).setView(
                View.inflate(
                    context,
                    R.layout.progressbar_dialog, null
                )
            )
                .setCancelable(false)
                .create()

            mDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
        // Returning early keeps a second counter from starting while the dialog is already up.
        if (mDialog?.isShowing == true) return
        mDialog?.show()
        loadingCounter()
    }

    override fun dismiss() {
        // Resetting to 0 lets the next show count from the start.
        count.postValue(0)
        if (mDialog?.isShowing == true) {
            try {
                mDialog?.dismiss()
            } catch (e:Exception){
                Log.e("WebviewAlertDialog","Error on dismiss: ${e.message}")
            }
        }


        // Removing the pending tick means a manual dismiss also stops the counter.
        runnable?.let { handler.removeCallbacks(it) }
    }

    // Ticks once a second and dismisses the dialog once the counter reaches 5.
    private fun loadingCounter(){
        // Handler() binds to the calling thread's Looper, so ticks run on the thread that called
        // show.
        handler = Handler()
        runnable = object : Runnable {
            override fun run() {
                count.value?.let {
                    if (it >= 5){
                        runnable?.let { it1 -> handler.removeCallbacks(it1) }
                        count.postValue(0)
                        dismiss()
                    }else {
                        count.postValue(it + 1)
                        runnable?.let { it1 -> handler.postDelayed(it1, 1000) }
                    }
                }
            }
        }

        count.value?.let {
            count.postValue(it + 1)
        }
        runnable?.let { handler.postDelayed(it, 1000) }
    }
}
