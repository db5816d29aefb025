/*
 * Gives callers a builder for SettingsFragment. build creates this subclass and passes the
 * builder's arguments on to it.
 */
package sg.zalridor.PrayerTimes;

import org.androidannotations.api.builder.FragmentBuilder;

/**
 * Subclass that MainActivity builds; SettingsFragment has nothing to inject.
 */
public final class SettingsFragment_
    extends SettingsFragment
{

    public static SettingsFragment_.FragmentBuilder_ builder() {
        return new SettingsFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingsFragment_.FragmentBuilder_, SettingsFragment>
    {


        @Override
        public SettingsFragment build() {
            SettingsFragment_ fragment_ = new SettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
