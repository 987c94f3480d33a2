package se.elnolia.cello.emt.moproperties.view.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Utility for managing an indeterminate progress bar which should do an animation<br>
 * when the application is busy and there is no way to know how long it will take.<br>
 * <br>
 * After start() is invoked, a timer advances the bar by STEP_VALUE every<br>
 * SLEEP_TIME ms, wrapping around at the maximum, until stop() is invoked.
 */
public class IndeterminateProgressBarUtil {
    private int SLEEP_TIME = 200;
    private int STEP_VALUE = 20;
    JProgressBar bar;
    Timer timer;
    boolean isStarted = false;

    /**
     * Sets default values for step and sleep time, if you want to set it yourself, use the
     * other constructor that support it.
     *
     * @param bar
     *            the progress bar that this util should animate
     */
    public IndeterminateProgressBarUtil(JProgressBar bar) {
        this.bar = bar;
        // The Swing timer fires on the event dispatch thread, so updateProgressBar normally takes
        // its direct branch.
        timer = new Timer(SLEEP_TIME, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateProgressBar();
            }
        });
    }

    public IndeterminateProgressBarUtil(JProgressBar bar, int step, int sleep) {
        this(bar);
        // The step is taken as given; a zero or negative step never reaches the maximum, so the
        // bar would not wrap.
        STEP_VALUE = step;
        SLEEP_TIME = sleep;
        // A negative sleep keeps the 200 ms default delay on the timer, though SLEEP_TIME still
        // holds the negative value.
        if (sleep >= 0) {
            timer.setDelay(sleep);
            timer.setInitialDelay(sleep);
        }
    }

    /**
     * Starts animating the progress bar.
     */
    public void start() {
        // Guarding against a running timer makes repeated start calls harmless.
        if (!timer.isRunning()) {
            timer.start();
        }

        isStarted = true;
    }

    /**
     * Stops the animation and resets the bar to its minimum.
     */
    public void stop() {
        timer.stop();
        // The bar is reset so a later start begins from the minimum.
        bar.setValue(bar.getMinimum());
        isStarted = false;

    }

    public boolean isStarted() {
        return isStarted;
    }

    /**
     * Advances the bar one step on the EDT, restarting from the minimum once the maximum is reached.
     */
    public void updateProgressBar() {

        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateProgressBar();
                }
            });
        } else if (bar.getValue() < bar.getMaximum()) {

            // The value is not clamped; JProgressBar limits it to the maximum, e.g. at 90 of 100
            // with step 20 it becomes 100, then wraps on the next tick.
            bar.setValue(bar.getValue() + STEP_VALUE);

        } else {
            bar.setValue(bar.getMinimum());
        }
    }

}
