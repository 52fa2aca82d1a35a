// Stand-in for the face-liveness SDK: the outcome passed to FaceLivenessActivity.onLivenessCompletion.
package cn.valnetia.liveness;

public enum FaceStatusEnum {
    OK, Error_DetectTimeout, Error_LivenessTimeout, Error_Timeout
}
