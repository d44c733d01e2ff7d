package com.auth.sdk;

/**
 * Settings the native engine reads when it loads its models (FaceModelInit).
 */
public class ModelConfig {
    public int minFaceSize;
    public int detect_h;
    public int detect_w;
    public boolean light_mode;
    public int thread_num;
    public String modelPath;
}
