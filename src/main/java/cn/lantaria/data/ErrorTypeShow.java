/*
 * Turns a numeric error code into a user-facing message read from the string resources of the
 * given Activity. The private static fields hold the codes 0 through 14, and showErrorType
 * compares its argument against each in turn, returning the resource string of the first match. A
 * code outside that range matches nothing and yields an empty string instead of an error, so
 * callers should treat an empty result as an unknown code.
 */
package cn.lantaria.data;

import android.app.Activity;

import cn.calrivex.monitor.R;

public class ErrorTypeShow {

    /**
     *系统错误
     */
    private static int ERROR_SYSTEM = 0;

    /**
     *不存在的方法
     */
    private static int ERROR_METHOD = 1;

    /**
     *版本号无效
     */
    private static int ERROR_VERSION = 2;

    /**
     *参数不能为空
     */
    private static int ERROR_PARAMNOTNULL = 3;

    /**
     *参数格式错误
     */
    private static int ERROR_PARAMFORMAT = 4;

    /**
     *用户名或密码错误
     */
    private static int ERROR_PASS = 5;

    /**
     * 授权码无效
     */
    private static int ERROR_RIGHT = 6;

    /**
     * Code 7, with no description of its own; showErrorType maps it to the chaoguoyixiaoshi
     * resource.
     */
    private static int ERROR_OVERHOURMAXNUM = 7;

    /**
     *开始时间大于结束时间
     */
    private static int ERROR_BTIMEOVERETIME = 8;

    /**
     * 没有执行权限
     */
    private static int ERROR_PERMISSION = 9;

    /**
     * 您所在的手机设置不允许操作
     */
    private static int ERROR_MOBILE_PERMISSION = 10;

    /**
     * 管理员已经停用该用户
     */
    private static int ERROR_USER_DISABLE = 11;

    /**
     * 系统管理员已经被禁用
     */
    private static int ERROR_SYSTEMADMIN_DISABLE = 12;

    /**
     * 用户已过期
     */
    private static int ERROR_USER_EXPIRED = 13;

    /**
     * 未开通该车的监控权限
     */
    private static int ERROR_NOT_OPENED = 14;

    /**
     * Walks the if-else chain from code 0 upward and stops at the first field that equals code;
     * since the fields are private and nothing in this class reassigns them, the mapping is fixed.
     * For example, code 5 returns the nameOrPassError string and code 14 returns weikaitong, while
     * 15 or -1 returns "". mvActivity is dereferenced only inside a matching branch, so a null
     * Activity throws for codes 0 to 14 but not for any other code.
     */
    public static String showErrorType(Activity mvActivity, int code){
        // Stays empty when no branch matches, and that empty string is what the caller receives
        // for an unknown code.
        String result = "";
        if (code == ERROR_SYSTEM){
            result = mvActivity.getResources().getString(R.string.SYS_FAIL);
        }else if (code == ERROR_METHOD){
            result = mvActivity.getResources().getString(R.string.fangfamingbucunzai);
        }else if (code == ERROR_VERSION){
            result = mvActivity.getResources().getString(R.string.banbenhaobucunzai);
        }else if (code == ERROR_PARAMNOTNULL){
            result = mvActivity.getResources().getString(R.string.canshubunengweikong);
        }else if (code == ERROR_PARAMFORMAT){
            result = mvActivity.getResources().getString(R.string.fangfamingbucunzai);
        }else if (code == ERROR_PASS){
            result = mvActivity.getResources().getString(R.string.nameOrPassError);
        }else if (code == ERROR_RIGHT){
            result = mvActivity.getResources().getString(R.string.shouquanmawuxiao);
        }else if (code == ERROR_OVERHOURMAXNUM){
            result = mvActivity.getResources().getString(R.string.chaoguoyixiaoshi);
        }else if (code == ERROR_BTIMEOVERETIME){
            result = mvActivity.getResources().getString(R.string.qishidayujiehsou);
        }else if (code == ERROR_PERMISSION){
            result = mvActivity.getResources().getString(R.string.wuquanxian);
        }else if (code == ERROR_MOBILE_PERMISSION){
            result = mvActivity.getResources().getString(R.string.mobileNoPermission);
        }else if (code == ERROR_USER_DISABLE){
            result = mvActivity.getResources().getString(R.string.userStopped);
        }else if (code == ERROR_SYSTEMADMIN_DISABLE){
            result = mvActivity.getResources().getString(R.string.xitongguanliyuanjinyong);
        }else if (code == ERROR_USER_EXPIRED){
            result = mvActivity.getResources().getString(R.string.yonghuyiguoqi);
        }else if (code == ERROR_NOT_OPENED){
            result = mvActivity.getResources().getString(R.string.weikaitong);
        }
        return result;
    }
}
