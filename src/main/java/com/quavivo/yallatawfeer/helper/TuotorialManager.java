/*
 * Shows MaterialTapTargetPrompt tutorials on the activity, highlighting a given view with a
 * primary and a secondary text. The three build methods configure the prompt the same way and keep
 * the last one shown in targetPrompt. hideTutorial dismisses that prompt.
 */
package com.quavivo.yallatawfeer.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public class TuotorialManager {

    private Context context;
    private Activity activity;
    /**
     * Holds only the most recently built prompt; earlier prompts can no longer be reached from
     * here.
     */
    private MaterialTapTargetPrompt targetPrompt;

    public TuotorialManager(Activity act ,Context context) {

        this.context = context;
        this.activity = act;

    }

    public void buildTutorial(View tutorialText, String primaryText, String SecondText) {

        // The builder is created from the activity, and the state listener reacts to no state
        // change.
        targetPrompt = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(tutorialText)
                .setPrimaryText(primaryText)
                .setSecondaryText(SecondText)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {

                    }

                })
                .show();

    }

    public void buildLoginTutorial(View tutorialText, String primaryText, String SecondText) {

        targetPrompt = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(tutorialText)
                .setPrimaryText(primaryText)
                .setSecondaryText(SecondText)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {

                    }

                })
                .show();

    }

    public void buildFullColorTutorial(View tutorialText, String primaryText, String SecondText) {

        targetPrompt = new MaterialTapTargetPrompt.Builder(activity)
                .setTarget(tutorialText)
                .setPrimaryText(primaryText)
                .setSecondaryText(SecondText)
                .setPromptStateChangeListener(new MaterialTapTargetPrompt.PromptStateChangeListener() {
                    @Override
                    public void onPromptStateChanged(MaterialTapTargetPrompt prompt, int state) {

                    }

                })
                .show();

    }

    /**
     * Dismisses only the last prompt built; targetPrompt is null until a build method has been
     * called.
     */
    public void hideTutorial(){

        targetPrompt.dismiss();
    }
}
