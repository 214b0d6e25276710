/*
 * Thread that posts the library version, the BillingManager's application key and device id and an
 * activation code to a licensing endpoint through HttpPostTask, with the server's reply going to
 * the given ResponseHandler.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ResponseHandler;

public final class LicenseRequestThread extends Thread {
	
	private BillingManager checker;
	private ResponseHandler responseHandler;
	private String activationCode;
	

    public LicenseRequestThread(BillingManager checker, String activationCode, ResponseHandler responseHandler) {
    	this.checker = checker;
    	this.activationCode = activationCode;
    	this.responseHandler = responseHandler;
    }
    

    /**
     * Fields are read when the thread runs, not when it is built, so the checker's key and device
     * id must be set by then.
     */
    @Override
    public final void run() {
        Map<String, String> vars = new HashMap<String, String>();
        vars.put("lib_version", "2");
        vars.put("application_key", this.checker.applicationKey);
        vars.put("device_id", this.checker.deviceId);
        vars.put("activation_code", this.activationCode);
        new HttpPostTask(this.responseHandler).post ("http://licensing-server.example/m/licensing/licensing.php", vars);
    }

}
