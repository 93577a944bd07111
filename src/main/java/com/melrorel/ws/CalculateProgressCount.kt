package com.melrorel.ws

import android.os.AsyncTask

/**
 * Class for calculating total progress count.
 */

class CalculateProgressCount(var listener: CalculateProgressCountListener, vararg val ws: WSBase) :
    AsyncTask<Any, Any, Any>(),
    WSBase.TotalCountListener {

    var totalCount = 0

    /**
     * Runs each service in turn on the background thread; totalCount is summed through
     * onTotalCountCalculated.
     */
    override fun doInBackground(vararg params: Any): Any {
        // Ask every service for its total count using a "/0/0" key suffix, then restore the key
        ws.forEach { service ->
            val mKeyBase = service.mKey
            try {
                // Example: a key "dreams" becomes "dreams/0/0" for the count call.
                service.mKey = "$mKeyBase/0/0"
                service.setTotalCountListener(this).update(null)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even if update throws, so that service gets its original key back afterwards.
                service.mKey = mKeyBase
            }
        }
        // Called from the background thread, before onPostExecute runs on the main thread.
        listener.onTotalCount(totalCount)
        return Unit
    }

    override fun onTotalCountCalculated(count: Int) {
        totalCount += count
    }

    override fun onPostExecute(result: Any?) {
        super.onPostExecute(result)
        listener.onCountServicesFinished()
    }

    interface CalculateProgressCountListener {
        fun onTotalCount(totalCount: Int)

        fun onCountServicesFinished()
    }
}
