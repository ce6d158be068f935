/*
 * Wraps a ZXing ParsedResult and exposes its display text and result type.
 */
package cn.ralralia.cqnewsnet.qrcode;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultHandler {

  private ParsedResult result;

  /**
   * The result is stored unchecked, so a null one fails only later, when a getter is called.
   */
  public ResultHandler(ParsedResult result) {
    this.result = result;
  }
  
  public CharSequence getDisplayContents() {
    return result.getDisplayResult().replace("\r", ""); // Remove carriage
                                                        // return characters
  }
  
  public final ParsedResultType getType() {
    return result.getType();
  }
  
}
