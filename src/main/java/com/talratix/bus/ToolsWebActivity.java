package com.talratix.bus;

/**
 * Web screen of the bulletin tool (extras "url", "title"); it is the plain web page viewer.
 */
public class ToolsWebActivity extends NewWebActivity {
}
