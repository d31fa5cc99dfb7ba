// Stand-in for the YAHOO.ext toolbar and tab panel (outside code that cannot be had here): only
// what the report pages call. Loaded before report.js, whose request() the panels use.
// The server's toolbar code writes YAHOO.ext.ToolbarButton, pageToolbar.add(...), and the write
// page YAHOO.ext.ContentPanel and layout.add(...).
var YAHOO = {ext: {}};

YAHOO.ext.Toolbar = function(containerId) {
    this.el = document.getElementById(containerId);
};
YAHOO.ext.Toolbar.prototype.add = function(button) {
    this.el.appendChild(button.el);
};
YAHOO.ext.Toolbar.prototype.addSeparator = function() {
    var separator = document.createElement('span');
    separator.className = 'ytb-sep';
    this.el.appendChild(separator);
};

YAHOO.ext.ToolbarButton = function(config) {
    var button = this;
    this.disabled = false;
    this.el = document.createElement('a');
    this.el.href = '#';
    this.el.className = 'ytb-button ' + (config.className || '');
    this.el.innerHTML = config.text;
    this.el.onclick = function() {
        if (!button.disabled && config.click) {
            config.click();
        }
        return false;
    };
};
YAHOO.ext.ToolbarButton.prototype.disable = function() {
    this.disabled = true;
    this.el.className += ' ytb-disabled';
};

// A panel shows one element of the page, its content loaded from a URL.
YAHOO.ext.ContentPanel = function(id) {
    this.el = document.getElementById(id);
    this.title = id;
};
YAHOO.ext.ContentPanel.prototype.setTitle = function(title) {
    this.title = title;
    if (this.tab) {
        this.tab.textContent = title;
    }
};
YAHOO.ext.ContentPanel.prototype.setUrl = function(url, params, loadOnce) {
    this.url = url;
    this.refresh();
};
YAHOO.ext.ContentPanel.prototype.refresh = function() {
    var el = this.el;
    request('GET', this.url, null, function(xhr) {
        el.innerHTML = xhr.responseText;
    });
};

// The panels as tabs in the element "tabs"; the first added is shown.
var layout = {
    panels: [],
    add: function(region, panel) {
        var index = this.panels.length;
        this.panels.push(panel);
        panel.tab = document.createElement('a');
        panel.tab.href = '#';
        panel.tab.textContent = panel.title;
        panel.tab.onclick = function() {
            layout.show(index);
            return false;
        };
        document.getElementById('tabs').appendChild(panel.tab);
        this.show(this.panels.length == 1 ? 0 : this.selected);
    },
    show: function(index) {
        this.selected = index;
        for (var i = 0; i < this.panels.length; i++) {
            this.panels[i].el.style.display = (i == index) ? 'block' : 'none';
            this.panels[i].tab.className = (i == index) ? 'tab tab-selected' : 'tab';
        }
    }
};
