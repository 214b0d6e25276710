/*
 * Shows the again_layout screen and binds its menu, again and support buttons to listener objects,
 * each constructed with this activity. All wiring happens once in onCreate, and the activity keeps
 * no state of its own, so what each press does is decided by the listeners.
 */
package sylalio.games.reactor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import unnamed.AgainClickListener;
import unnamed.MenuClickListener;
import unnamed.SupportClickListener;

public class AgainActivity extends Activity {
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.again_layout);
        
        final Button butM = (Button) findViewById(R.id.ButtonMenu);
          
        butM.setOnClickListener(new MenuClickListener(this));
        
        final Button butA = (Button) findViewById(R.id.ButtonAgain);
          
        butA.setOnClickListener(new AgainClickListener(this));
        
        final Button butS = (Button) findViewById(R.id.ButtonSupport);
          
        butS.setOnClickListener(new SupportClickListener(this));
        
    }

   
}
