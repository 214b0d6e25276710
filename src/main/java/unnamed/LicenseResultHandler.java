/*
 * Turns a licensing server reply into a licence result: a message carrying a RESPONSE string is
 * trimmed, counted as licensed only when it equals "t", and passed on as a what-1 message with
 * full_licensed to the checker's resultHandler; messages without RESPONSE are ignored.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

// Handles the server response and forwards the licence result
public final class LicenseResultHandler extends Handler {
	
	private BillingManager checker;
	
	
	public LicenseResultHandler(BillingManager checker) {
		this.checker = checker;
	}	
	

    @Override
    public final void handleMessage(Message msg) {
    	if (msg.getData().containsKey("RESPONSE")) {
            String response = msg.getData().getString("RESPONSE");
            String log = "Licensing result: " + response;
            
            String trimmed = response.trim();
            String parseLog = "parseXMLResult: >>" + trimmed + "<<";
            try {
                // The server answers "t" for a full licence
                boolean licensed = trimmed.equals("t");
                Message result = this.checker.resultHandler.obtainMessage();
                result.what = 1;
                Bundle bundle = new Bundle();
                bundle.putBoolean("full_licensed", licensed);
                result.setData(bundle);
                // dispatchMessage runs the target handler at once on this thread instead of
                // queueing the message.
                this.checker.resultHandler.dispatchMessage(result);
            } catch (Exception e) {}
    	}
    }
}
