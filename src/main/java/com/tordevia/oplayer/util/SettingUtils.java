/*
 * Reads and writes the system brightness mode and level through Settings.System, and sets
 * brightness for this activity's own window only. Reads fall back to defaults, and writes print
 * and ignore any exception. A failed write, such as one refused for lacking the settings
 * permission, therefore leaves the system value unchanged without telling the caller.
 */
package com.tordevia.oplayer.util;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 公共类文件
 * 
 */
public class SettingUtils extends Activity {
    /**
     * 读取获取系统亮度的模式
     * @return
     */
    public int getScreenMode() {
        // 0 is returned when the read fails, which matches the manual mode value.
        int screenMode = 0;
        try {
            screenMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {

        }
        return screenMode;
    }
    
    /**
     * 获取当前的系统亮度值
     * @return
     */
    public int getScreenBrightness() {
        // 255, the top of the range, is returned when the read fails.
        int screenBrightness = 255;
        try {
            screenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {

        }
        return screenBrightness;
    }
    
    /**
     * 设置系统亮度的模式
     * @param mode       要设置的模式
     */
    public void setScreenMode(int mode){
    	try {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
			        mode);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 保存当前的屏幕亮度值
     * @param brightness   需要保存的值
     */
    public void saveScreenBrightness(int brightness) {
        try {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 设置当前窗口的屏幕亮度
     * @param brightness   亮度值(0-255)
     */
    public void setScreenBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Scales 0-255 to the window's 0.0-1.0 range with float division, so 128 gives about
        // 0.502; integer division would give 0 for every value below 255.
        params.screenBrightness = brightness / 255.0F;
        window.setAttributes(params);
    }
    
}
