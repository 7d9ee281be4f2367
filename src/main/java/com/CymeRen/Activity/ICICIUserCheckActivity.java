package com.CymeRen.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the KYC chain for ICICI mATM. This code holds no logic of the screen: it shows its
 * title (the manifest label).
 */
public class ICICIUserCheckActivity extends AppCompatActivity {
}
