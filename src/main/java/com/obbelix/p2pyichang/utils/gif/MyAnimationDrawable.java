/*
 * Plays a frame animation from an animation-list resource on an ImageView. It parses the XML once
 * into frames that hold a drawable id and a duration, then runs onStart. showFrame then sets one
 * drawable and posts itself for the next index after that frame's duration, so this code loads
 * only the current frame.
 */
package com.obbelix.p2pyichang.utils.gif;

import android.content.res.XmlResourceParser;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 逐帧动画：自己解析 animation-list 的xml，播放时才加载当前帧的图片，
 * 避免一次性加载全部帧占用过多内存
 */
public class MyAnimationDrawable {

    private static class MyFrame {
        int drawableId;
        int duration;
    }

    /**
     * @param resourceId animation-list 的资源id
     * @param imageView  显示动画的ImageView
     * @param onStart    开始播放前执行
     * @param onComplete 播放结束后执行（oneshot 为 false 时循环播放，不会结束）
     */
    public static void animateRawManuallyFromXML(int resourceId, final ImageView imageView,
                                                 final Runnable onStart, final Runnable onComplete) {
        final List<MyFrame> frames = new ArrayList<MyFrame>();
        // Defaults to false, so a list without oneshot loops.
        boolean oneShot = false;
        XmlResourceParser parser = imageView.getContext().getResources().getXml(resourceId);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if ("animation-list".equals(parser.getName())) {
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            if ("oneshot".equals(parser.getAttributeName(i))) {
                                oneShot = parser.getAttributeBooleanValue(i, false);
                            }
                        }
                    } else if ("item".equals(parser.getName())) {
                        MyFrame frame = new MyFrame();
                        for (int i = 0; i < parser.getAttributeCount(); i++) {
                            String name = parser.getAttributeName(i);
                            if ("drawable".equals(name)) {
                                // Missing attributes stay 0, so a frame without a duration is
                                // followed by the next one on a post with no delay.
                                frame.drawableId = parser.getAttributeResourceValue(i, 0);
                            } else if ("duration".equals(name)) {
                                frame.duration = parser.getAttributeIntValue(i, 0);
                            }
                        }
                        frames.add(frame);
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }

        if (onStart != null) {
            onStart.run();
        }
        showFrame(frames, 0, oneShot, imageView, onComplete);
    }

    private static void showFrame(final List<MyFrame> frames, final int index, final boolean oneShot,
                                  final ImageView imageView, final Runnable onComplete) {
        // Past the last frame, a one-shot list or an empty one ends with onComplete; otherwise
        // playback restarts at index 0 at once. Example: three 100 ms frames with oneshot false
        // show 0, 1, 2, 0, ... every 100 ms.
        if (index >= frames.size()) {
            if (oneShot || frames.size() == 0) {
                if (onComplete != null) {
                    onComplete.run();
                }
            } else {
                showFrame(frames, 0, oneShot, imageView, onComplete);
            }
            return;
        }
        MyFrame frame = frames.get(index);
        // setImageDrawable replaces the previous frame, so the ImageView holds one frame at a
        // time.
        imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), frame.drawableId));
        // Posting to the ImageView runs each step on its thread and needs no separate timer
        // object.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                showFrame(frames, index + 1, oneShot, imageView, onComplete);
            }
        }, frame.duration);
    }
}
