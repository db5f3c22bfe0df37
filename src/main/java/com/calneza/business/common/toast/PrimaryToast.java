/*
 * A Toast subclass that inflates its own message layout and, on every show, guards the toast's
 * internal message handler against exceptions. A static initializer looks up Toast's private mTN
 * field and that object's mHandler field by reflection. show then swaps the handler for a
 * SafeHandler that wraps it and, on API 25 only, replaces the view's context with a ToastContext,
 * all before the platform show runs. Instances must come from makeBgToast or makeOvalToast, since
 * only they set messageView.
 */
package com.calneza.business.common.toast;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.calneza.business.R;

import java.lang.reflect.Field;

public class PrimaryToast extends Toast {

    /**
     * Takes the place of the toast's original Handler. Handler's default dispatchMessage runs a
     * message's Runnable itself; otherwise it calls handleMessage, which forwards to the wrapped
     * handler. Exceptions from the wrapped handler are dropped silently in handleMessage, while
     * those from Runnable messages reach the catch in dispatchMessage and are logged. The
     * no-argument Handler constructor binds it to the calling thread's Looper.
     */
    public static class SafeHandler extends Handler {

        private Handler wrapped;

        public SafeHandler(Handler wrapped) {
            this.wrapped = wrapped;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                wrapped.handleMessage(msg);
            } catch (Exception e) {
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception e) {
                Log.e("ToastLog", "e:" + e.getMessage());
            }
        }
    }

    /**
     * Any failure leaves the toast unchanged, including null fields after a failed static lookup
     * or a thread with no Looper for the SafeHandler constructor. Each show wraps whatever handler
     * is current, so showing the same instance twice nests one SafeHandler inside another.
     */
    private static void hookTnHandler(Toast toast) {
        try {
            Object tn = tnField.get(toast);
            Handler preHandler = (Handler) handlerField.get(tn);
            handlerField.set(tn, new SafeHandler(preHandler));
        } catch (Exception e) {
        }
    }

    private static Field tnField;
    private static Field handlerField;

    static {
        // If either field is absent on the running platform version, the lookup stops there and
        // hookTnHandler becomes a silent no-op.
        try {
            tnField = Toast.class.getDeclaredField("mTN");
            //当设置为 true 时，表示该反射对象应该屏蔽 Java 语言的访问检查。
            tnField.setAccessible(true);
            handlerField = tnField.getType().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
        } catch (Exception e) {

        }
    }

    /**
     * Set only by the factory methods; setText writes through it, so a toast built with the bare
     * constructor cannot take setText.
     */
    private TextView messageView;

    public PrimaryToast(Context context) {
        super(context);
    }

    //创建带背景的toast
    public static PrimaryToast makeBgToast(Context context, CharSequence message, int duration) {
        PrimaryToast result = new PrimaryToast(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent. The returned root view becomes the toast view and then receives
        // the background drawable.
        View v = inflater.inflate(R.layout.layout_toastwithbg, null);
        result.messageView = (TextView) v.findViewById(R.id.msg);
        result.messageView.setText(message);
        result.setView(v);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.sharp_toast_day));
        return result;
    }

    //创建气泡样式的toast
    public static PrimaryToast makeOvalToast(Context context, CharSequence message, int duration) {
        PrimaryToast result = new PrimaryToast(context);
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.layout_toast_oval, null);
        result.messageView = (TextView) v.findViewById(R.id.tv_msg);
        result.messageView.setText(message);
        result.setView(v);
        result.setDuration(duration);
        result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        result.getView().setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_soild_70000000));
        return result;
    }

    //Android 7.1 上通过反射替换 View 的 mContext
    private static void fixViewContext(@NonNull View v, @NonNull Context context) {
        // Only API 25 is patched, through View's private mContext field. Throwable is caught, so a
        // missing field only prints a stack trace.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            try {
                Field field = View.class.getDeclaredField("mContext");
                field.setAccessible(true);
                field.set(v, context);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void setText(CharSequence s) {
        messageView.setText(s);
    }

    @Override
    public void show() {
        // Both patches run before super.show, so they are already in place when the toast is
        // queued.
        View view = getView();
        fixViewContext(view, new ToastContext(view.getContext()));
        hookTnHandler(this);
        super.show();
    }
}
