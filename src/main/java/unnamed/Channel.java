/*
 * Sends method calls on one named channel and receives them, with every call, result and error
 * encoded by BuildPatcher.CODEC_0. invokeMethod maps each reply to exactly one ChannelResult
 * callback: null becomes notImplemented, an error envelope becomes error, and anything else
 * becomes success. setCallHandler does the reverse: it decodes an incoming call, passes it to the
 * handler, and encodes whichever of the three outcomes the handler reports. activity and
 * pendingResult are slots that other code fills; ChannelCallHandler, for example, parks a pending
 * permission result here.
 */
package unnamed;

import android.content.Intent;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * A named method channel over the messenger, with BuildPatcher's JSON codec on both directions.
 */
public final class Channel {
    public final MessageBus messenger;
    public final String name;
    public Object activity;
    public Object pendingResult;

    public Channel(MessageBus messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public static void log(String message) {
        Log.d("Channel", message);
    }

    public static Intent recognizerIntent(String language) {
        // Builds a speech-recognition intent that uses the free-form language model and the given
        // language tag.
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", language);
        return intent;
    }

    // A null reply means the other side has no handler for the method.
    public void invokeMethod(String method, Object arguments, ChannelResult callback) {
        // With a null callback the call is sent without a reply handler, so any answer is dropped.
        messenger.send(name, BuildPatcher.CODEC_0.encodeMethodCall(new MethodCall(method, arguments)), callback == null ? null : reply -> {
            if (reply == null) {
                callback.notImplemented();
                return;
            }
            Object value;
            try {
                // Decoding an error envelope throws ErrorEnvelope, whose code, message and details
                // go to callback.error in place of success.
                value = BuildPatcher.CODEC_0.decodeEnvelope(reply);
            } catch (ErrorEnvelope e) {
                callback.error(e.code, e.getMessage(), e.details);
                return;
            }
            callback.success(value);
        });
    }

    public void setCallHandler(MethodCallHandler handler) {
        // A null handler is registered as null rather than being wrapped.
        messenger.setMessageHandler(name, handler == null ? null : (message, reply) -> {
            BuildPatcher codec = BuildPatcher.CODEC_0;
            try {
                handler.onMethodCall(codec.decodeMethodCall(message), new ChannelResult() {
                    @Override
                    public void success(Object result) {
                        reply.reply(codec.encodeResult(result));
                    }

                    @Override
                    public void error(String code, String errorMessage, Object details) {
                        reply.reply(codec.encodeError(code, errorMessage, details));
                    }

                    @Override
                    public void notImplemented() {
                        // A null reply is how invokeMethod, on the other side, recognizes
                        // notImplemented.
                        reply.reply(null);
                    }
                });
            } catch (RuntimeException e) {
                // A RuntimeException from decoding or from the handler becomes an error reply
                // carrying the stack trace instead of escaping the message handler.
                reply.reply(codec.encodeErrorWithTrace(e.getMessage(), Log.getStackTraceString(e)));
            }
        });
    }
}
