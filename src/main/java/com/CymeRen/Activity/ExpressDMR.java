package com.CymeRen.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the Express DMR tile once KYC is complete. This code holds no logic of the screen: it
 * shows its title (the manifest label).
 */
public class ExpressDMR extends AppCompatActivity {
}
