// Stand-in for recyclerview-animators FadeInAnimator: items fade in and out (the support DefaultItemAnimator does the work).
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;

public class FadeInAnimator extends DefaultItemAnimator {
}
