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
