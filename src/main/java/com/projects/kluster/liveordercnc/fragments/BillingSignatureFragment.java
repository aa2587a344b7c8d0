/*
 * Collects a remark, a Cash/Credit choice and a drawn signature in a dialog, then hands them to
 * the host through public statics and a listener call. onCreateView resets the statics, adds a
 * SignaturePad to the layout's frame and wires three buttons. Only Done fills the statics and
 * calls the listener with "1", so the host reads them inside that callback. Cancel leaves them at
 * their reset values.
 */
package com.projects.kluster.liveordercnc.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.projects.kluster.liveordercnc.R;
import com.projects.kluster.liveordercnc.activirty.BillingActivity;

import java.io.ByteArrayOutputStream;

/**
 * Before a bill is saved or uploaded: the remark, Cash or Credit, and the customer's signature.
 * The values go out in the statics (signature as a Base64 PNG, "" when none; cash type "0" = Cash,
 * "1" = Credit) and the listener is told.
 */
public class BillingSignatureFragment extends DialogFragment {

    /**
     * Static and shared by every instance and subclass, so only one dialog's results are held at a
     * time.
     */
    public static String remarkText = "";
    public static String signatureText = "";
    public static String selectedRadio = "0";
    /**
     * Must be set before Done is tapped, since onClick calls it directly.
     */
    OnClickListener mListener;

    public static BillingSignatureFragment newInstance() {
        return new BillingSignatureFragment();
    }

    public interface OnClickListener {
        void onClickListener(String resourceId);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_billing_signature, container, false);
        // a new bill or return: nothing of the previous one carries over
        remarkText = "";
        signatureText = "";
        selectedRadio = "0";

        final EditText editText_remark = (EditText) rootView.findViewById(R.id.id_sign_remark);
        final RadioGroup radio_cash = (RadioGroup) rootView.findViewById(R.id.id_sign_cashtype);
        // The pad is built in code rather than in the layout, and is sized by the frame it is
        // added to.
        final SignaturePad pad = new SignaturePad(getContext());
        ((FrameLayout) rootView.findViewById(R.id.id_sign_pad)).addView(pad);

        Button button_done = (Button) rootView.findViewById(R.id.id_sign_done);
        // Read at each creation, so the label follows the host's current flag.
        button_done.setText(buttonFlag() == 1 ? "Upload" : "Save");
        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remarkText = editText_remark.getText().toString().trim();
                // Any checked button other than Credit, or none at all, counts as Cash ("0").
                selectedRadio = radio_cash.getCheckedRadioButtonId() == R.id.id_sign_credit ? "1" : "0";
                // Read before dismiss, while the pad still has its size. toBase64 gives "" for a
                // pad that is untouched or unsized.
                signatureText = pad.toBase64();
                mListener.onClickListener("1");
                dismiss();
            }
        });
        rootView.findViewById(R.id.id_sign_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pad.clear();
            }
        });
        rootView.findViewById(R.id.id_sign_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        getDialog().setTitle("Signature");
        return rootView;
    }

    /** 1 when the host screen uploads after signing, else it saves. */
    int buttonFlag() {
        return BillingActivity.buttonFlag;
    }

    /** Draws the finger's strokes. */
    static class SignaturePad extends View {
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Set by any touch and cleared by clear(). toBase64 exports nothing while it is false.
         */
        private boolean signed;

        SignaturePad(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // DOWN starts a new subpath, so separate strokes are not joined. MOVE, UP and every
            // other action extend the current stroke with a straight segment.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            signed = true;
            invalidate();
            // Returning true claims the gesture, so the later MOVE and UP events keep arriving
            // here.
            return true;
        }

        void clear() {
            path.reset();
            signed = false;
            invalidate();
        }

        String toBase64() {
            if (!signed || getWidth() == 0 || getHeight() == 0) {
                return "";
            }
            Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // A white fill comes first, since a new ARGB_8888 bitmap is transparent.
            canvas.drawColor(Color.WHITE);
            draw(canvas);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            // Base64.DEFAULT inserts line breaks into the encoded text.
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        }
    }
}
