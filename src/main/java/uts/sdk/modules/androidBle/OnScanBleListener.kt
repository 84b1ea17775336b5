/*
 * Scan listener that hands each result to the optional onScanResult handler in ScanPara when one
 * is set; any Exception the handler throws is caught and discarded.
 */
package uts.sdk.modules.androidBle

open class OnScanBleListener(private val para: ScanPara) : OnBleScanListener {
    override fun onScanCall(scan: MyApiResult) {
        try {
            if (para.onScanResult != null) {
                para.onScanResult!!.invoke(scan);
            }
        }catch (e:Exception){

        }
    }

}
