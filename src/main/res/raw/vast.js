// Stand-in for the web player's VAST ad plugin: the page plays no VAST ads.
