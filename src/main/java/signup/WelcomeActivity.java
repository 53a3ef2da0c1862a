/*
 * Shows a welcome screen with one button that opens HomeScreenActivity_Test and closes itself, so
 * Back does not return here. Fonts, paddings and the button row's margins are scaled from
 * FontSizes when the screen is created.
 */
package signup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrarex.R;

import fontsize.CustomTypeFace;
import fontsize.FontSizes;

import homescreen.HomeScreenActivity_Test;

public class WelcomeActivity extends Activity {
FontSizes sizes;
    CustomTypeFace typeface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Must be set before setGUI, which reads it for every size.
        sizes = new FontSizes(getResources().getDisplayMetrics());
        typeface = new CustomTypeFace(this);
        setGUI();
    }
     /**
      * Hides the menu icon and styles the texts; the first line is bold and 1.5 times the large
      * font size.
      */
     void setGUI(){
         ImageView menu = (ImageView) findViewById(R.id.menuTest);
         menu.setVisibility(View.GONE);
         ImageView icon= (ImageView) findViewById(R.id.ivIcon);
         TextView tv1=(TextView)findViewById(R.id.tv1Welcome);
         TextView tv2=(TextView)findViewById(R.id.tv2Welcome);
         TextView tv3=(TextView)findViewById(R.id.tv3Welcome);
         Button go=(Button)findViewById(R.id.letsGo);
         LinearLayout llButton=(LinearLayout)findViewById(R.id.llButton);
         tv1.setTypeface(CustomTypeFace.ARIAl_BOLD);
         tv2.setTypeface(CustomTypeFace.ARIAL);
         tv3.setTypeface(CustomTypeFace.ARIAL);
         go.setTypeface(CustomTypeFace.ARIAL);
         tv1.setTextSize(sizes.getLargeFontSize()*1.5f);
         tv2.setTextSize(sizes.getLargeFontSize());
         tv3.setTextSize(sizes.getLargeFontSize());
         go.setTextSize(sizes.getLargeFontSize());
         icon.setPadding(sizes.getMediumPadding(), 2*sizes.getPadding(),sizes.getMediumPadding(),0);
         tv1.setPadding(sizes.getMediumPadding(), 2*sizes.getPadding(),sizes.getMediumPadding(), 0);
         tv2.setPadding(sizes.getMediumPadding(), 0,sizes.getMediumPadding(), 2*sizes.getPadding());
         tv3.setPadding(sizes.getMediumPadding(), 0,sizes.getMediumPadding(), 2*sizes.getPadding());
         go.setPadding(sizes.getMediumPadding(), sizes.getMediumPadding(),sizes.getMediumPadding(), sizes.getMediumPadding());
         // The cast assumes llButton's parent is a RelativeLayout; the side margins are twice the
         // base padding.
         RelativeLayout.LayoutParams llbtnParam = (RelativeLayout.LayoutParams) llButton.getLayoutParams();
         llbtnParam.setMargins(2*sizes.getPadding(), sizes.getPadding(),2*sizes.getPadding(), sizes.getPadding());
         go.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 startActivity(new Intent(WelcomeActivity.this,HomeScreenActivity_Test.class));
                 // Finishing after starting the home screen removes this activity from the back
                 // stack.
                 finish();
             }
         });
     }
}
