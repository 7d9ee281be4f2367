package com.CymeRen.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by the DMR tile. This code holds no logic of the screen: it shows its title (the manifest
 * label).
 */
public class DMR extends AppCompatActivity {
}
