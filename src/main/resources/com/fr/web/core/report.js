// Scripts of the report pages (page.html, write.html, edit.html). The page sets servletURL,
// sessionID and pageNumber before using them.

// Sends a request and calls back with the XMLHttpRequest when it is answered.
function request(method, url, body, callback) {
    var xhr = new XMLHttpRequest();
    xhr.open(method, url, true);
    if (body != null) {
        xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
    }
    xhr.onreadystatechange = function() {
        if (xhr.readyState == 4 && callback) {
            callback(xhr);
        }
    };
    xhr.send(body);
}

// The session stays while its pages are browsed; leaving them closes it.
var keepSession = false;
function closeSessionOnLeave(closeURL) {
    window.addEventListener('pagehide', function() {
        if (!keepSession && navigator.sendBeacon) {
            navigator.sendBeacon(closeURL);
        }
    });
}

function gotoPage(pn) {
    keepSession = true;
    window.location.href = servletURL + '?op=reportpage&sessionID=' + sessionID + '&pn=' + pn;
}
function firstPageTBFunction() {
    gotoPage(0);
}
function previousPageTBFunction() {
    gotoPage(pageNumber - 1);
}
function nextPageTBFunction() {
    gotoPage(pageNumber + 1);
}
// the server stops at the last page
function lastPageTBFunction() {
    gotoPage(2147483647);
}

function exportURL(format) {
    return servletURL + '?op=export&sessionID=' + sessionID + '&format=' + format;
}
function exportPDFTBFunction() {
    window.open(exportURL('pdf') + '&fr_embedded=true');
}
// Internet Explorer: the PDF in the reader's plug-in, which prints it
function printPDFTBFunction() {
    window.open(servletURL + '?op=fr_pdfprint&sessionID=' + sessionID + '&codebase=true');
}
function exportExcelTBFunction() {
    window.open(exportURL('excel'));
}

function showDialog(id) {
    document.getElementById(id).style.display = 'block';
}
function hideDialog(id) {
    document.getElementById(id).style.display = 'none';
}
function exportTBFunction() {
    showDialog('exportDialog');
}
function printServerTBFunction() {
    showDialog('printDialog');
}
function emailTBFunction() {
    showDialog('emailDialog');
}

// a cell's hyperlink
function doHyperlink(url, target) {
    if (target) {
        window.open(url, target);
    } else {
        window.location.href = url;
    }
}

// An editable cell (write and edit pages) is edited in place; changed(td) is called when its
// text was changed.
function editCell(td, changed) {
    if (td.getAttribute('isEditable') != 'true' || td.isContentEditable) {
        return;
    }
    var oldValue = td.textContent;
    td.contentEditable = 'true';
    td.focus();
    td.onblur = function() {
        td.contentEditable = 'false';
        if (td.textContent != oldValue) {
            changed(td);
        }
    };
}

// Write page: the changed values of a sheet panel's cells wait in changedCells
// ("sheet_column_row" -> value) until they are submitted.
var changedCells = {};
function applyEvent(panelId) {
    var panel = document.getElementById(panelId);
    var reportIndex = panelId.substring('report_'.length);
    panel.addEventListener('click', function(event) {
        var td = event.target;
        while (td && td != panel && td.tagName != 'TD') {
            td = td.parentNode;
        }
        if (!td || td == panel) {
            return;
        }
        editCell(td, function() {
            var position = cellPosition(td);
            changedCells[reportIndex + '_' + position.column + '_' + position.row] = td.textContent;
            td.className += ' changed';
        });
    });
}

// The column and row of a cell in its table, spans counted.
function cellPosition(td) {
    var table = td;
    while (table.tagName != 'TABLE') {
        table = table.parentNode;
    }
    var taken = [];
    for (var r = 0; r < table.rows.length; r++) {
        var cells = table.rows[r].cells;
        var c = 0;
        for (var i = 0; i < cells.length; i++) {
            while (taken[r] && taken[r][c]) {
                c++;
            }
            if (cells[i] == td) {
                return {column: c, row: r};
            }
            for (var rr = r; rr < r + cells[i].rowSpan; rr++) {
                taken[rr] = taken[rr] || [];
                for (var cc = c; cc < c + cells[i].colSpan; cc++) {
                    taken[rr][cc] = true;
                }
            }
            c += cells[i].colSpan;
        }
    }
    return null;
}

// Submits the changed cells into the session's report, one by one (op=recalculate), stores the
// report's rows into its tables (op=write_submit), then shows the recalculated sheets.
function formWriteReportTBFunction() {
    var ids = [];
    for (var id in changedCells) {
        ids.push(id);
    }
    var next = function() {
        if (ids.length == 0) {
            changedCells = {};
            request('POST', servletURL, 'op=write_submit&sessionID=' + encodeURIComponent(sessionID), function() {
                for (var i = 0; i < layout.panels.length; i++) {
                    layout.panels[i].refresh();
                }
            });
            return;
        }
        var id = ids.shift();
        request('POST', servletURL, 'op=recalculate&sessionID=' + encodeURIComponent(sessionID)
                + '&id=' + encodeURIComponent(id) + '&value=' + encodeURIComponent(changedCells[id]), next);
    };
    next();
}
