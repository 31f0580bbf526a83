/*
 * Shows a waiting screen with a 30-second countdown. When the count runs out, it asks the hosting
 * OrderSubmitActivity or OrderSubmitDestinationActivity to loadGroupOrder. onViewCreated starts
 * the frame animation, resets the counter and starts countdownTask, which each second sends a
 * message to countdownHandler. The handler lowers and displays the count and ends the loop at
 * zero. The finished flag is shared by all of them: true before a view exists and after the
 * countdown or onDestroyView, false while counting, and it is what isFinished and isCountdownOver
 * return.
 */
package com.alratec.module.tour.activity;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.alratec.module.tour.R;

@NBSInstrumented
public class OrderSubmitWaitFragment extends Fragment {
    public NBSTraceUnit traceUnit;
    private TextView waitText;
    private int countdown = 30;
    private ImageView waitImage;
    /**
     * Starts true so that countdownTask does nothing before onViewCreated has reset it.
     */
    private boolean finished = true;

    public boolean isFinished() {
        return finished;
    }

    public static OrderSubmitWaitFragment newInstance(String productType) {
        OrderSubmitWaitFragment fragment = new OrderSubmitWaitFragment();
        Bundle arguments = new Bundle();
        arguments.putString("productType", productType);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
    }

    public boolean isCountdownOver() {
        return finished;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tour_submit_wait_fragment, null);
        NBSTraceEngine.exitMethod();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        waitText = (TextView) view.findViewById(R.id.wait_text);
        waitImage = (ImageView) view.findViewById(R.id.wait_image);
        // The drawable is cast to AnimationDrawable, so wait_image must hold a frame animation in
        // the layout. start is skipped if the animation is already running.
        AnimationDrawable background = (AnimationDrawable) waitImage.getDrawable();
        if (background != null) {
            if (!background.isRunning())
                background.start();
        }

        // Reset for each new view, so a recreated view counts from 30 again.
        countdown = 30;
        finished = false;

        // Removing pending runs first keeps a repeated view creation from starting a second chain.
        // Calling run directly fires the first tick at once instead of after a second.
        countdownHandler.removeCallbacks(countdownTask);
        countdownTask.run();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        finished = true;
        countdownHandler.removeCallbacks(countdownTask);
    }

    // Ticks once per second until the countdown is over
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // Rescheduling stops as soon as finished is true, which ends the chain even if one
            // more run had already been posted.
            if (!isCountdownOver()) {
                countdownHandler.sendEmptyMessage(0);
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };

    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                // Trace: the tick at view creation shows "29S", and each following second counts
                // down to "1S". The 30th tick reaches 0, about 29 seconds in, and triggers the
                // load. Ticks that arrive while the fragment has no activity are dropped without
                // lowering the count.
                countdown--;
                if (countdown > 0) {
                    if (waitText != null) {
                        waitText.setText(countdown + "S");
                    }
                } else {
                    finished = true;
                    // The tick that reached zero had already posted the next run, so that run is
                    // removed here. finished is set just before, so the run would stop anyway.
                    countdownHandler.removeCallbacks(countdownTask);
                    if (getContext() instanceof OrderSubmitActivity) {
                        ((OrderSubmitActivity)getContext()).loadGroupOrder();
                    } else if (getContext() instanceof OrderSubmitDestinationActivity) {
                        ((OrderSubmitDestinationActivity)getContext()).loadGroupOrder();
                    }
                }
            }
        }
    };

    private void startRotation(ImageView iv) {
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f);
        rotationAnim.setDuration(1000);
        rotationAnim.setRepeatMode(ObjectAnimator.RESTART);
        rotationAnim.setRepeatCount(ObjectAnimator.INFINITE);
        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        rotationAnim.setInterpolator(interpolator);
        rotationAnim.start();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionStopped(this.getClass().getName(),isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName());
        super.onStart();
    }
}
