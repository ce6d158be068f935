/*
 * Holds the shared message shown to users when a network request fails.
 */
package news.constant;

public class Constant {
    
	public static final String NETWORK_ERROR = "网络错误！点击设置网络";

}
