// Stand-in for the web player's analytics pings: the page sends none.
