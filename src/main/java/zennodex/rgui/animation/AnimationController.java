/*
 * Keeps the list of views being animated and drives them. update calls animate on each registered
 * view, and clearAll clears every listed view's animation. init must run before addView or update,
 * because viewList starts null. The two factories build scale animations that chain by installing
 * a follow-up on the view from the end callback: popAnimation grows from 0.1 to 1.04 and then
 * settles to 1.0, while getScaleAni pulses between 1.0 and 1.08 and back.
 */
package zennodex.rgui.animation;

import zennodex.rgui.view.View;

import java.util.ArrayList;

public class AnimationController {
    public ArrayList<View> viewList;

    public void init(){
        viewList = new ArrayList<View>();
    }

    public void addView(View view){
        viewList.add(view);
    }

    public Animation popAnimation(){
        Animation ani0 = new Animation() {
            @Override
            public void setData() {
                srcScale = 0.1f;
                dstScale = 1.04f;
                duration = 150;
            }
        };
        ani0.setAniListener(new AniListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                super.onAnimationEnd(anim);

                Animation ani1 = new Animation() {
                    @Override
                    public void setData() {
                        srcScale = 1.04f;
                        dstScale = 1.0f;
                        duration = 80;
                    }
                };

                // Uses the finished animation's view field, so that field must be non-null when
                // the end callback runs.
                anim.view.setAnimation(ani1);

            }
        });

        return ani0;
    }

    public Animation getScaleAni(){
        Animation ani0 = new Animation() {
            @Override
            public void setData() {
                srcScale = 1.0f;
                dstScale = 1.08f;
                duration = 150;
            }
        };
        ani0.setAniListener(new AniListener() {
            @Override
            public void onAnimationEnd(Animation anim) {
                super.onAnimationEnd(anim);

                Animation ani1 = new Animation() {
                    @Override
                    public void setData() {
                        srcScale = 1.08f;
                        dstScale = 1.0f;
                        duration = 80;
                    }
                };

                anim.view.setAnimation(ani1);

                // when the shrink finishes, restart the grow animation to loop
                AniListener aniListener = new AniListener(){
                    @Override
                    public void onAnimationEnd(Animation anim) {
                        super.onAnimationEnd(anim);

                        // The tag holds the original grow animation, so the same object, with its
                        // listener still attached, is reinstalled and the cycle repeats.
                        Animation ani2 = (Animation)getTag("startAni");
                        anim.view.setAnimation(ani2);
                    }
                };
                ani1.setAniListener(aniListener);
                // The tag is stored right after the listener is attached, and that happens before
                // ani1 can end, so getTag finds the value.
                aniListener.putTag("startAni", anim);

            }
        });

        return ani0;
    }

    public void removeView(View view){
        viewList.remove(view);
    }

    public void clearAll(){
        // Loops over a copy, so the loop is unaffected if clearAnimation changes viewList.
        ArrayList<View> tmpList = new ArrayList<View>();
        tmpList.addAll(viewList);
        for(int i = 0; i < tmpList.size(); i++){
            View view = tmpList.get(i);
            view.clearAnimation();
        }

    }

    public void update(){
        // size() is read on each pass, so views added during animate are visited in the same pass.
        // A removal during the loop shifts the next view into the current index, and that view is
        // skipped.
        for(int i = 0; i < viewList.size(); i++){
            View view = viewList.get(i);
            view.animate();

        }
    }
}
