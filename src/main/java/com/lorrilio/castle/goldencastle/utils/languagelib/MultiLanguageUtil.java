/*
 * Applies a stored language choice in two places: init and updateLanguage rewrite the
 * application's resource configuration, while attachBaseContext builds a new configured context
 * for each activity. The choice is an int kept in CommSharedUtil under Consts.LANGUAGE_CHANGE and
 * mapped to a locale by getLocaleByType. Any value other than 1 or 2 follows the system locale,
 * including an absent key, which reads as 0. init must run before getInstance, which otherwise
 * throws.
 */
package com.lorrilio.castle.goldencastle.utils.languagelib;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.lorrilio.castle.goldencastle.utils.Consts;
import com.lorrilio.castle.goldencastle.utils.storage.CommSharedUtil;

import java.util.Locale;

/**
 * 多语言切换。选择保存在 Consts.LANGUAGE_CHANGE 下：0 跟随系统，1 繁体(zh_TW)，2 简体(zh_CN)。
 */
public class MultiLanguageUtil {

    private static final int LANGUAGE_TRADITIONAL = 1;
    private static final int LANGUAGE_SIMPLIFIED = 2;

    private static MultiLanguageUtil instance;

    private Context mContext;

    private MultiLanguageUtil(Context context) {
        // Holding only the application context keeps the singleton from retaining an activity.
        this.mContext = context.getApplicationContext();
    }

    /**
     * Called once from myApplication.onCreate; also applies the stored choice to the
     * application's resources, so texts looked up through the application context follow it.
     */
    public static void init(Context context) {
        instance = new MultiLanguageUtil(context);
        instance.applyToApplication(instance.getLanguageType());
    }

    public static MultiLanguageUtil getInstance() {
        if (instance == null) {
            throw new IllegalStateException("MultiLanguageUtil.init(Context) has not been called");
        }
        return instance;
    }

    /**
     * 返回使用所选语言的 context，供 Activity.attachBaseContext 使用
     */
    public static Context attachBaseContext(Context context) {
        // Reads the preference directly instead of through the instance, so it does not depend on
        // init having run.
        int type = CommSharedUtil.getInstance(context).getInt(Consts.LANGUAGE_CHANGE);
        // Working on a copy leaves the passed context's configuration untouched;
        // createConfigurationContext returns a new context that carries the locale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        setLocale(configuration, getLocaleByType(type));
        return context.createConfigurationContext(configuration);
    }

    public int getLanguageType() {
        return CommSharedUtil.getInstance(mContext).getInt(Consts.LANGUAGE_CHANGE);
    }

    /**
     * Stores the choice and applies it to the application's resources. Activities take it when
     * they are created again (attachBaseContext).
     */
    public void updateLanguage(int languageType) {
        CommSharedUtil.getInstance(mContext).putInt(Consts.LANGUAGE_CHANGE, languageType);
        applyToApplication(languageType);
    }

    private void applyToApplication(int languageType) {
        Resources resources = mContext.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        setLocale(configuration, getLocaleByType(languageType));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale getLocaleByType(int languageType) {
        if (languageType == LANGUAGE_TRADITIONAL) {
            return Locale.TRADITIONAL_CHINESE;
        } else if (languageType == LANGUAGE_SIMPLIFIED) {
            return Locale.SIMPLIFIED_CHINESE;
        }
        // Type 0 and any unknown value, for example 5, fall through to the system locale.
        return getSystemLocale();
    }

    private static Locale getSystemLocale() {
        Configuration system = Resources.getSystem().getConfiguration();
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; earlier versions have only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return system.getLocales().get(0);
        }
        return system.locale;
    }

    private static void setLocale(Configuration configuration, Locale locale) {
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later the locale list is set too, so code that reads getLocales() sees
            // the chosen locale as its only entry.
            configuration.setLocales(new LocaleList(locale));
        }
    }
}
