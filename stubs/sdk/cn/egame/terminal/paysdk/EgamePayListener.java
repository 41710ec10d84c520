/*
 * Stand-in for the telecom billing SDK's listener (cn.egame.terminal.paysdk), which no registry
 * serves: the three results DemoGLSurfaceView.Pay handles.
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
	void paySuccess(Map<String, String> params);

	void payFailed(Map<String, String> params, int errorCode);

	void payCancel(Map<String, String> params);
}
