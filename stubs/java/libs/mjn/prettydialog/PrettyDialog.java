// Stand-in for the PrettyDialog library (not served by Maven Central): a dialog with a tinted
// icon, a title, a message and coloured buttons, each setter returning the dialog.
package libs.mjn.prettydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PrettyDialog extends Dialog {

    private final LinearLayout root;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;

    public PrettyDialog(Context context) {
        super(context);
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(32, 32, 32, 32);
        icon = new ImageView(context);
        title = new TextView(context);
        title.setTextSize(20);
        message = new TextView(context);
        message.setPadding(0, 16, 0, 16);
        root.addView(icon);
        root.addView(title);
        root.addView(message);
        setContentView(root);
    }

    public PrettyDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public PrettyDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public PrettyDialog setIcon(int drawable) {
        icon.setImageResource(drawable);
        return this;
    }

    public PrettyDialog setIconTint(int colour) {
        icon.setColorFilter(ContextCompat.getColor(getContext(), colour), PorterDuff.Mode.SRC_IN);
        return this;
    }

    public PrettyDialog addButton(String text, int textColour, int backgroundColour, final PrettyDialogCallback callback) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(ContextCompat.getColor(getContext(), textColour));
        button.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColour));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onClick();
            }
        });
        root.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }
}
