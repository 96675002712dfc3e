// Stand-in of the host: the one small script of its plain pages. It does only what the page objects
// wait for: board mode keys 1/2/3, menus and dialogs opening on click, dialogs closing on submit,
// and an error shown for an empty field.
(function () {
    var params = new URLSearchParams(location.search);
    var board = params.get('rapidView') || '1';

    // Renders a board mode from its template, as the host re-renders the board on a mode switch.
    function mode(name) {
        var main = document.getElementById('ghx-content-main');
        var toggle = document.getElementById(name + '-toggle');
        if (!main || (toggle && toggle.disabled)) return;
        main.replaceChildren(document.getElementById('tpl-' + name).content.cloneNode(true));
        main.querySelectorAll('[data-rendered]').forEach(function (e) { e.setAttribute('data-rendered', Date.now()); });
        document.querySelectorAll('[data-mode]').forEach(function (e) {
            var on = e.getAttribute('data-mode') === name;
            e.classList.toggle('active', on);
            if (e.parentNode.tagName === 'LI') e.parentNode.classList.toggle('aui-nav-selected', on);
        });
        if (name === 'work') params.delete('view'); else params.set('view', name === 'plan' ? 'planning' : 'reporting');
        history.replaceState(null, '', '?' + params);
    }

    document.addEventListener('DOMContentLoaded', function () {
        document.querySelectorAll('a[data-board-href]').forEach(function (a) { a.href = a.getAttribute('data-board-href') + board; });
        var rabid = document.getElementById('ghx-rabid');
        if (!rabid) return;
        fetch('/rest/greenhopper/1.0/rapidview/' + board).then(function (r) { return r.ok ? r.json() : null; }).then(function (view) {
            if (view) {
                document.getElementById('ghx-board-name').textContent = view.name;
                document.getElementById('plan-toggle').disabled = !view.sprintSupportEnabled;
                var v = params.get('view');
                mode(v === 'reporting' ? 'report' : v === 'planning' && view.sprintSupportEnabled ? 'plan' : 'work');
            } else {
                document.getElementById('ghx-errors').textContent = 'The requested board cannot be viewed because it either does not exist or you do not have permission to view it.';
            }
            rabid.hidden = false;
        });
    });

    document.addEventListener('keypress', function (e) {
        var name = {'1': 'plan', '2': 'work', '3': 'report'}[e.key];
        if (name && !/INPUT|TEXTAREA|SELECT/.test(e.target.tagName)) mode(name);
    });

    document.addEventListener('click', function (e) {
        var t = e.target.closest('[data-mode],[data-opens],[data-closes]');
        if (!t) return;
        e.preventDefault();
        if (t.hasAttribute('data-mode')) mode(t.getAttribute('data-mode'));
        var opens = document.getElementById(t.getAttribute('data-opens'));
        if (opens) opens.hidden = !opens.hidden;
        if (t.hasAttribute('data-closes')) t.closest('.jira-dialog').hidden = true;
    });

    // A dialog's form closes the dialog, unless a field marked data-required is empty: then the
    // field's .error shows the attribute's message.
    document.addEventListener('submit', function (e) {
        var dialog = e.target.closest('.jira-dialog');
        if (!dialog) return;
        e.preventDefault();
        var empty = 0;
        e.target.querySelectorAll('[data-required]').forEach(function (field) {
            var error = field.parentNode.querySelector('.error');
            error.hidden = field.value.trim() !== '';
            error.textContent = field.getAttribute('data-required');
            if (!error.hidden) empty++;
        });
        if (!empty) dialog.hidden = true;
    });
})();

// The host's own pages (issue search, bulk edit) and its pickers: a text input with data-options offers
// the matching options in the page's .ajs-layer; arrow down and enter or a click picks one.
(function () {
    var params = new URLSearchParams(location.search);
    var layer, picking;

    function cell(row, tag, text) {
        var c = row.appendChild(document.createElement(tag));
        c.textContent = text;
        return c;
    }

    function suggest(input) {
        picking = input;
        if (!layer) layer = document.body.appendChild(Object.assign(document.createElement('div'), {className: 'ajs-layer'}));
        var typed = input.value.toLowerCase();
        layer.replaceChildren();
        input.getAttribute('data-options').split(',').filter(function (o) { return o.toLowerCase().indexOf(typed) >= 0; }).forEach(function (o) {
            cell(layer, 'a', o).className = 'aui-list-item-link';
        });
        if (!layer.children.length) cell(layer, 'span', 'No Matches');
        layer.classList.add('active');
    }

    function pick(link) {
        picking.value = link.textContent;
        picking.dispatchEvent(new Event('change', {bubbles: true}));
        layer.classList.remove('active');
    }

    document.addEventListener('input', function (e) {
        if (e.target.hasAttribute('data-options')) suggest(e.target);
    });

    document.addEventListener('keydown', function (e) {
        if (!e.target.hasAttribute('data-options')) return;
        var open = layer && layer.classList.contains('active') && picking === e.target;
        var links = open ? [].slice.call(layer.querySelectorAll('a')) : [];
        var at = links.indexOf(layer && layer.querySelector('a.active'));
        if (e.key === 'ArrowDown') {
            if (!open) return suggest(e.target);
            if (at >= 0) links[at].classList.remove('active');
            if (links.length) links[(at + 1) % links.length].classList.add('active');
        } else if (e.key === 'Enter' && at >= 0) {
            e.preventDefault();
            pick(links[at]);
        }
    });

    document.addEventListener('click', function (e) {
        if (layer && layer.contains(e.target) && e.target.tagName === 'A') pick(e.target);
        else if (layer && e.target !== picking) layer.classList.remove('active');
    });

    // The search page: its mode switch, layouts, JQL suggestions and the search itself.
    function search(jql) {
        params.set('jql', jql);
        history.replaceState(null, '', '?' + params);
        fetch('/rest/api/2/search?jql=' + encodeURIComponent(jql)).then(function (r) { return r.json(); }).then(function (found) {
            var list = document.querySelector('.issue-list');
            var issues = found.issues || [];
            list.replaceChildren();
            issues.forEach(function (issue) { cell(list, 'li', issue.key + ' ' + issue.fields.summary).setAttribute('data-key', issue.key); });
            document.querySelector('.results-count-total').textContent = issues.length;
            document.querySelector('.no-results-message').hidden = issues.length > 0;
        });
    }

    function jqlSuggestions(input) {
        var list = document.querySelector('.suggestions');
        var words = input.value.split(/\s+/);
        var last = words.pop().toLowerCase();
        var options = /project\s*(=|in)$/i.test(words.join(' ')) ? input.getAttribute('data-projects').split(',')
                : ['project', 'issuetype', 'status', 'summary', 'key', 'parent', 'assignee', 'sprint', '"Epic Link"'];
        list.replaceChildren();
        options.filter(function (o) { return last && o.toLowerCase().replace('"', '').indexOf(last) === 0; }).forEach(function (o) { cell(list, 'li', o); });
        list.hidden = !list.children.length;
    }

    document.addEventListener('DOMContentLoaded', function () {
        var form = document.getElementById('issue-search');
        if (form) {
            var input = document.getElementById('advanced-search');
            input.value = params.get('jql') || '';
            fetch('/rest/api/2/project').then(function (r) { return r.json(); }).then(function (projects) {
                input.setAttribute('data-projects', projects.map(function (p) { return p.key; }).join(','));
            });
            input.addEventListener('input', function () { jqlSuggestions(input); });
            form.addEventListener('submit', function (e) {
                e.preventDefault();
                document.querySelector('.suggestions').hidden = true;
                search(input.value);
            });
            document.querySelectorAll('.switcher-item').forEach(function (link) {
                link.addEventListener('click', function (e) {
                    e.preventDefault();
                    var advanced = link.getAttribute('data-id') === 'basic';
                    document.querySelectorAll('.switcher-item').forEach(function (l) {
                        var on = (l.getAttribute('data-id') === 'advanced') === advanced;
                        l.classList.toggle('active', on);
                        l.hidden = !on;
                    });
                    input.hidden = !advanced;
                    document.querySelector('.basic-criteria').hidden = advanced;
                });
            });
            document.querySelectorAll('[data-layout-key]').forEach(function (link) {
                link.addEventListener('click', function (e) {
                    e.preventDefault();
                    document.getElementById('search-results').className = link.getAttribute('data-layout-key');
                    link.parentNode.hidden = true;
                });
            });
            search(input.value);
        }
        // Bulk edit sends on only the fields ticked; its confirmation lists them.
        var bulk = document.getElementById('bulkedit');
        if (bulk) bulk.addEventListener('submit', function () {
            bulk.querySelectorAll('tr').forEach(function (row) {
                var box = row.querySelector('[type=checkbox]');
                row.querySelectorAll('[name]').forEach(function (field) { field.disabled = !box.checked; });
            });
        });
        var updated = document.getElementById('updatedfields');
        if (updated) params.forEach(function (value, name) {
            var row = updated.appendChild(document.createElement('tr'));
            cell(row, 'td', name);
            cell(row, 'td', value);
        });
    });
})();
