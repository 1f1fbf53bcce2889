// Stand-in for the web player's analytics pings: reads analyticsValues and sends nothing.
var jwPings = { values: typeof analyticsValues === 'undefined' ? {} : analyticsValues };
