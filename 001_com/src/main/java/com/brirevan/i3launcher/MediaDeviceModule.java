/*
 * Handles the assistant's audio directive by driving the first active media session. handle
 * accepts only the audio directive name, which getPayloads registers, casts its payload and passes
 * the payload's action to playAudioAction. playAudioAction maps five action strings to transport
 * controls. Sessions come from the MediaSessionManager obtained from the home activity at
 * construction.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;

import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.Payload;
import com.brirevan.i3launcher.MediaInterfaceConstants.MediaDirectives.AudioDirective;
import com.brirevan.i3launcher.assistant.media.message.MediaControlPayload;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 媒体广播处理Module
 */
public class MediaDeviceModule extends DeviceModule {

    private static final String TAG = TagFactory.buildTag("MediaDeviceModule");

    private HomeActivity homeActivity;


    /**
     * Fetched once from the home activity. If it is null, playAudioAction returns without doing
     * anything.
     */
    MediaSessionManager sessionManager;


    public MediaDeviceModule(HomeActivity homeActivity) {
        super(MediaInterfaceConstants.CUSTOM_INTERACTION_NAMESPACE);
        this.homeActivity = homeActivity;
        sessionManager = (MediaSessionManager) homeActivity.getSystemService(Context.MEDIA_SESSION_SERVICE);
    }

    @Override
    public void handle(Directive directive) throws HandleDirectiveException {
        String headerName = directive.getName();
        Logger.debug(TAG, "handleDirective: headerName = " + headerName);

        Payload payload = directive.getPayload();
        Logger.debug(TAG, "handleDirective: payload = " + payload);
        if (AudioDirective.AUDIO_NAME.equals(headerName)) {
            handleAudioPayload((MediaControlPayload) payload);
        }
    }

    @Override
    public HashMap<String, Class<?>> getPayloads() {
        HashMap<String, Class<?>> payloadMap = new HashMap<>();
        // The key is the namespace joined directly to "audio".
        payloadMap.put(getName() + AudioDirective.AUDIO_NAME, MediaControlPayload.class);
        return payloadMap;
    }

    @Override
    public void release() {

    }

    private void handleAudioPayload(MediaControlPayload audioPayload) {
        // If the home activity has no assistant, the directive is dropped.
        if (audioPayload == null || null == homeActivity.getAssistant()) {
            return;
        }

        String action = audioPayload.getAction();
        playAudioAction(action);
    }


    public void playAudioAction(String action) {
        Logger.debug(TAG, "handlePlayEvent#" + action);
        if (sessionManager == null) {
            return;
        }
        // Passing a null notification listener means the platform requires the caller to hold the
        // media content control permission.
        List<MediaController> mediaControllers = sessionManager.getActiveSessions(null);

        if (mediaControllers.isEmpty()) {
            return;
        }

        // Only the first controller in the list is driven; any unrecognised action does nothing.
        MediaController controller = mediaControllers.get(0);
        if ("audio_action_play".equals(action)) {
            controller.getTransportControls().play();
        } else if ("audio_action_pause".equals(action)) {
            controller.getTransportControls().pause();
        } else if ("audio_action_last".equals(action)) {
            controller.getTransportControls().skipToPrevious();
        } else if ("audio_action_next".equals(action)) {
            controller.getTransportControls().skipToNext();
        } else if ("audio_action_stop".equals(action)) {
            controller.getTransportControls().stop();
        }
    }

}
