/*
 * Robolectric test that starts the welcome screen, takes the MainActivity returned by next, and
 * checks that its mFragment begins as a MainPageFragment whose fl_content shows the turnover
 * label. It then clicks each bottom tab id in turn and checks the fragment type for that tab.
 */
package com.obbelix.p2pyichang;

import static org.junit.Assert.assertTrue;

import com.obbelix.p2pyichang.fragment.AccountNewFragment;
import com.obbelix.p2pyichang.fragment.FinancingFragment;
import com.obbelix.p2pyichang.fragment.FindFragment;
import com.obbelix.p2pyichang.fragment.MainPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J1 launch and J2 main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void welcomeOpensMainWhoseBottomTabsSwitchFragments() {
        Robolectric.buildActivity(WelcomeUI.class).setup();
        final MainActivity main = next(MainActivity.class);
        assertTrue(main.mFragment instanceof MainPageFragment);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return shownText(main.findViewById(R.id.fl_content)).contains("累计成交金额");
            }
        });

        // tabs and fragments are parallel arrays, so a click on tabs[i] must leave an instance of
        // fragments[i] in mFragment. The last entry, rg_main, is expected to bring back
        // MainPageFragment, so both arrays must keep the same length and order.
        int[] tabs = {R.id.rb_financing, R.id.rb_find, R.id.rb_accont_new, R.id.rg_main};
        Class<?>[] fragments = {FinancingFragment.class, FindFragment.class, AccountNewFragment.class,
                MainPageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The wait for isVisible comes before the type assertion, so mFragment is checked only
            // after the switched-to fragment is shown.
            waitFor(new Condition() {
                @Override
                public boolean holds() {
                    return main.mFragment.isVisible();
                }
            });
            assertTrue(fragments[i].isInstance(main.mFragment));
        }
    }
}
