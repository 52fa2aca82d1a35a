/*
 * Adds nothing to BaseResponse, for calls answered with only code and message.
 */
package cn.valnetia.electronic.app.personal.network.response;

public class CommonResponse extends BaseResponse {
}
