package com.CymeRen.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened when the member's e-KYC is not done. This code holds no logic of the screen: it shows its
 * title (the manifest label).
 */
public class EKYCActivity extends AppCompatActivity {
}
