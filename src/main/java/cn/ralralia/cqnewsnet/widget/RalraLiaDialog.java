/*
 * Builds a themed dialog from style, layout, id and drawable resources that are looked up by name
 * at runtime. Callers fill a Builder with a title, a message or a custom content view, a count
 * text, a flag and button listeners, and then call create. create inflates the layout, attaches
 * the listeners to the two buttons, sets each button's visibility and background from the flag,
 * and hides any section whose value is null. The dialog it returns has not been shown yet.
 */
package cn.ralralia.cqnewsnet.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Dialog subclass that only adds constructors; all view assembly happens in Builder.create.
 */
public class RalraLiaDialog extends Dialog {

    /**
     * create uses this constructor, passing the mtus_myDialoge style id that it resolves by name.
     */
    public RalraLiaDialog(Context context, int theme) {
        super(context, theme);
    }

    public RalraLiaDialog(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        /**
         * When null, create hides the whole shakeState_layout row instead of showing an empty
         * title.
         */
        private String title;
        /**
         * Takes precedence over contentView: if both are set, create shows only the message.
         */
        private String message;
        /**
         * Text for the count TextView; when null, create hides that view.
         */
        private String shakstr;
        /**
         * Used only when message is null; it replaces every child of shakeContent_layout.
         */
        private View contentView;
        private Context context;
        /**
         * Selects the button arrangement in create; 0 is the default. A value that no branch
         * matches, such as 2, leaves the buttons as the layout declares them.
         */
        private int flag = 0;

        /**
         * A null listener leaves its button with no click handler. Neither handler dismisses the
         * dialog, so a listener that should close it must call dismiss itself.
         */
        DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it can't sit in a call chain; call it as a
         * separate statement before create.
         */
        public void setFlage(int flag) {
            this.flag = flag;
        }

        public Builder setMessage(int message) {
            // context.getText returns a CharSequence, so the string resource must hold no styling
            // markup, or the String cast throws ClassCastException.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            // Same rule as setMessage(int): a styled string resource makes this cast throw.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Set the Dialog shake count text from String
         *
         * @param shakecount
         * @return
         */
        public Builder setShakecount(String shakecount) {
            // Stored as given; create shows it in shakecount_Textv, or hides that view when it is
            // null.
            shakstr = shakecount;
            return this;
        }

        /**
         * Set a custom content view for the Dialog.
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            // Ignored by create whenever a message has been set.
            this.contentView = v;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {

            // create attaches the listener to positive_Btn, which reports
            // DialogInterface.BUTTON_POSITIVE to it.
            positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {

            positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {

            // create attaches the listener to negative_Btn, which reports
            // DialogInterface.BUTTON_NEGATIVE to it.
            negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Set the negative button text and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {

            negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Create the custom dialog
         */
        public RalraLiaDialog create() {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final RalraLiaDialog dialog = new RalraLiaDialog(context, context.getResources()
                    .getIdentifier("mtus_myDialoge", "style", context.getPackageName()));
            // Inflated with no parent, so the view gets no layout params from a root; create
            // supplies WRAP_CONTENT params when it adds the view.
            View layout = inflater.inflate(
                    context.getResources().getIdentifier("mtus_dialog", "layout", context.getPackageName()), null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(context.getResources().getIdentifier("shakestate_Textv", "id", context.getPackageName()))).setText(title);
            // set the confirm button
            Button positive_btn = (Button) layout.findViewById(context.getResources().getIdentifier("positive_Btn", "id", context.getPackageName()));
            Button negative_btn = (Button) layout.findViewById(context.getResources().getIdentifier("negative_Btn", "id", context.getPackageName()));
            // This is the same view that received the title a few lines above.
            TextView text_title = (TextView) layout.findViewById(context.getResources().getIdentifier("shakestate_Textv", "id", context.getPackageName()));
            TextView text_message = (TextView) layout.findViewById(context.getResources().getIdentifier("shakecontent_Textv", "id", context.getPackageName()));
            TextView text_shakecount = (TextView) layout.findViewById(context.getResources().getIdentifier("shakecount_Textv", "id", context.getPackageName()));

            // The anonymous listener captures the final dialog, so the caller's listener receives
            // the same instance that create returns.
            if (positiveButtonClickListener != null) {
            	positive_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
            // set the cancel button
            if (negativeButtonClickListener != null) {
            	negative_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        negativeButtonClickListener.onClick(dialog,
                                DialogInterface.BUTTON_NEGATIVE);
                    }
                });
            }
            // Each branch sets button visibility and drawables. For example, flag 1 shows both
            // buttons with the save and giveout backgrounds. Flags 0, -2 and 7 all show only a
            // positive button with the goon background, and flag 0 also turns the message red.
            // Flags -1 and 5 share the backfirst and invitefriend backgrounds, and flag 5 also
            // turns the message red.
            if (flag == 0) {
                positive_btn.setVisibility(View.VISIBLE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_goon_btn", "drawable", context.getPackageName()));
                negative_btn.setVisibility(View.GONE);
                text_message.setTextColor(Color.RED);
            } else if (flag == 1) {
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_save_btn", "drawable", context.getPackageName()));
                negative_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_giveout_btn", "drawable", context.getPackageName()));
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.VISIBLE);
            } else if (flag == -1) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.VISIBLE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_backfirst_btn", "drawable", context.getPackageName()));
                negative_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_invitefriend_btn", "drawable", context.getPackageName()));
            } else if (flag == -2) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.GONE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_goon_btn", "drawable", context.getPackageName()));
            } else if (flag == 3) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.GONE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_backfirst_btn", "drawable", context.getPackageName()));
            } else if (flag == 4) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.VISIBLE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_gointerent_btn", "drawable", context.getPackageName()));
                negative_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_convert_btn", "drawable", context.getPackageName()));
            } else if (flag == 5) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.VISIBLE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_backfirst_btn", "drawable", context.getPackageName()));
                negative_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_invitefriend_btn", "drawable", context.getPackageName()));
                text_message.setTextColor(Color.RED);
            } else if (flag == 6) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.VISIBLE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_save_btn", "drawable", context.getPackageName()));
                negative_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_invitefriend_btn", "drawable", context.getPackageName()));
            } else if (flag == 7) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.GONE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_goon_btn", "drawable", context.getPackageName()));
            } else if (flag == 8) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.VISIBLE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_goon_btn", "drawable", context.getPackageName()));
                negative_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_giveout_btn", "drawable", context.getPackageName()));
            } else if (flag == 9) {
                positive_btn.setVisibility(View.VISIBLE);
                negative_btn.setVisibility(View.VISIBLE);
                positive_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_downloadgf", "drawable", context.getPackageName()));
                negative_btn.setBackgroundResource(context.getResources().getIdentifier("mtus_giveout_btn", "drawable", context.getPackageName()));
            }
            // The title is set again here only when it is non-null; a null title hides its
            // containing row.
            if (title != null) {
                text_title.setText(title);
            } else {
                ((LinearLayout) layout.findViewById(context.getResources().getIdentifier("shakeState_layout", "id", context.getPackageName()))).setVisibility(View.GONE);
            }
            // If both message and contentView are null, the message TextView keeps whatever text
            // the layout gives it.
            if (message != null) {
                text_message.setText(message);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((LinearLayout) layout.findViewById(context.getResources().getIdentifier("shakeContent_layout", "id", context.getPackageName()))).removeAllViews();
                ((LinearLayout) layout.findViewById(context.getResources().getIdentifier("shakeContent_layout", "id", context.getPackageName())))
                        .addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (shakstr != null) {
                text_shakecount.setText(shakstr);
            } else {
                text_shakecount.setVisibility(View.GONE);
            }
            // The caller still has to call show() on the returned dialog.
            dialog.setContentView(layout);
            return dialog;
        }
    }


}
